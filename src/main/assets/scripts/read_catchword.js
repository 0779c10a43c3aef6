/* read_catchword.js: word look-up and notes on the reading pages (ReadBrowserActivity and the
   primary-school page XiaoxueIndexFragment), run after initial.js. A tap on a word goes to the
   page's bridge in the form it takes: the reader's showTranslate(word, sentence, x, y); the school
   page's postWord(x, word) and postPosition(word, x, y), x and y as fractions of the page's width
   and height. A tap elsewhere: hideTranslate() or postNotice(). On the reader, each paragraph is
   reported as addLine(id, md5) and their md5s to showNoteInfo("md5,md5,"), whose answer comes
   back through window.readerController.addCommentStat; a tap on a paragraph off a word is
   play(text, md5). Written for a javascript: URL, as initial.js says. */
(function () {
	var api = window.readBrowserApi;
	var reader = !!api.addLine;
	var lines = [];
	if (reader) {
		var md5s = '';
		var paragraphs = document.getElementsByTagName('p');
		for (var i = 0; i < paragraphs.length; i++) {
			var line = { el: paragraphs[i], text: paragraphs[i].textContent.replace(/\s+/g, ' ').trim() };
			line.md5 = api.md5(line.text);
			md5s += line.md5 + ',';
			api.addLine(paragraphs[i].id || String(i), line.md5);
			lines.push(line);
		}
		if (md5s) {
			api.showNoteInfo(md5s);
		}
		window.readerController = {
			/* stats: {md5: number of notes}; each paragraph counted gets a notes mark that opens
			   its notes: showNote(text, md5). */
			addCommentStat: function (stats) {
				lines.forEach(function (line) {
					if (stats && line.md5 in stats) {
						noteMark(line.el, stats[line.md5], function () {
							api.showNote(line.text, line.md5);
						});
					}
				});
			}
		};
	}
	document.addEventListener('click', function (e) {
		var found = catchWord.find(e);
		if (found && reader) {
			api.showTranslate(found.word, found.sentence, found.x, found.y);
		} else if (found) {
			var x = String(e.clientX / window.innerWidth), y = String(e.clientY / window.innerHeight);
			api.postWord(x, found.word);
			api.postPosition(found.word, x, y);
		} else if (reader) {
			api.hideTranslate();
			lines.forEach(function (line) {
				if (line.el.contains(e.target)) {
					api.play(line.text, line.md5);
				}
			});
		} else {
			api.postNotice();
		}
	});
})();
