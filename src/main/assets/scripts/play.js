/* play.js: the transcript of the listening pages (ListenerBrowserFragment, ListenerPowerBrowser),
   run after jQuery and initial.js. Each line is an element with an id and a time attribute
   ("00:00:04"); its Chinese is in class china or a chinese element. The script reports every line
   to readBrowserApi.addLine(id, time) and their texts' md5s to showNoteInfo("md5,md5,"); a tap on a
   line plays from its time: play(id, time). A line with a followread attribute (a follow-read id)
   gets a mark that opens it: toFollowRead(id). window.playController is what the Java side calls.
   Written for a javascript: URL, as initial.js says. */
(function () {
	var api = window.readBrowserApi;
	var lines = [];
	var md5s = '';
	var elements = document.querySelectorAll('[time]');
	for (var i = 0; i < elements.length; i++) {
		var english = elements[i].cloneNode(true);
		$(english).find('.china,chinese').remove();
		var line = {
			el: elements[i],
			id: elements[i].id,
			time: elements[i].getAttribute('time'),
			text: english.textContent.replace(/\s+/g, ' ').trim()
		};
		line.md5 = api.md5(line.text);
		md5s += line.md5 + ',';
		api.addLine(line.id, line.time);
		lines.push(line);
		(function (line) {
			line.el.addEventListener('click', function () {
				api.play(line.id, line.time);
			});
			var followRead = line.el.getAttribute('followread');
			if (followRead && api.toFollowRead) {
				var mark = document.createElement('span');
				mark.className = 'followmark';
				mark.style.color = '#3b9ae1';
				mark.style.fontSize = 'smaller';
				mark.style.marginLeft = '6px';
				mark.textContent = '\u8ddf\u8bfb';
				mark.addEventListener('click', function (e) {
					e.stopPropagation();
					api.toFollowRead(followRead);
				});
				line.el.appendChild(mark);
			}
		})(line);
	}
	if (md5s) {
		api.showNoteInfo(md5s);
	}

	var playing = null;
	window.playController = {
		/* Marks the line now playing and brings it into view. */
		selectLine: function (id) {
			if (playing) {
				playing.style.backgroundColor = '';
			}
			playing = document.getElementById(id);
			if (playing) {
				playing.style.backgroundColor = '#e3f1fc';
				playing.scrollIntoView({ block: 'center', behavior: 'smooth' });
			}
		},
		/* res: {md5: number of notes}, the answer to showNoteInfo; each line counted gets a notes
		   mark that opens its notes: showNote(md5, text). */
		loadComment: function (res) {
			lines.forEach(function (line) {
				if (res && line.md5 in res) {
					noteMark(line.el, res[line.md5], function () {
						api.showNote(line.md5, line.text);
					});
				}
			});
		},
		/* Shows (true) or hides the marks this script puts on the lines. */
		showInjectDetail: function (show) {
			$('.notemark,.followmark').toggle(show);
		}
	};
})();
