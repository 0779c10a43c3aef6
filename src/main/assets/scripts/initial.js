/* initial.js: the set-up every article page shares, run after jQuery. The app runs each script as
   a javascript: URL, which drops line breaks and decodes percent signs: so block comments only, a
   semicolon after every statement, no percent sign, and all inside a function that returns
   nothing (a value left over would replace the page). */
(function () {
	if (window.readBrowserApi && readBrowserApi.chineseOpen && readBrowserApi.chineseOpen() == 'close') {
		$('.china,chinese').hide();
	}

	/* The English word under a tap: find(e) marks it and gives {word, sentence, x, y}, x and y in
	   screen pixels, or null where the tap is on no English word; hideResult() takes the mark away. */
	window.catchWord = {
		find: function (e) {
			this.hideResult();
			var range = document.caretRangeFromPoint(e.clientX, e.clientY);
			var node = range ? range.startContainer : null;
			if (!node || node.nodeType != 3) {
				return null;
			}
			var text = node.data, start = range.startOffset, end = start;
			while (start > 0 && /[A-Za-z']/.test(text.charAt(start - 1))) {
				start--;
			}
			while (end < text.length && /[A-Za-z']/.test(text.charAt(end))) {
				end++;
			}
			while (start < end && text.charAt(start) == "'") {
				start++;
			}
			while (end > start && text.charAt(end - 1) == "'") {
				end--;
			}
			if (start == end) {
				return null;
			}
			var sentence = $(node.parentNode).clone().find('.notemark,.followmark').remove().end().text();
			range.setStart(node, start);
			range.setEnd(node, end);
			var box = range.getBoundingClientRect();
			if (e.clientX < box.left || e.clientX > box.right || e.clientY < box.top || e.clientY > box.bottom) {
				return null;
			}
			var mark = document.createElement('span');
			mark.className = 'catchmark';
			mark.style.backgroundColor = '#ffe08a';
			range.surroundContents(mark);
			var ratio = window.devicePixelRatio || 1;
			return {
				word: text.substring(start, end),
				sentence: sentence.replace(/\s+/g, ' ').trim(),
				x: String(Math.round(e.clientX * ratio)),
				y: String(Math.round(e.clientY * ratio))
			};
		},
		hideResult: function () {
			var mark = document.querySelector('.catchmark');
			if (mark) {
				var parent = mark.parentNode;
				parent.replaceChild(mark.firstChild, mark);
				parent.normalize();
			}
		}
	};

	/* Puts (or updates) the mark "notes N" at the end of a line; a tap on it calls open(). */
	window.noteMark = function (line, count, open) {
		var mark = line.querySelector('.notemark');
		if (!mark) {
			mark = document.createElement('span');
			mark.className = 'notemark';
			mark.style.color = '#3b9ae1';
			mark.style.fontSize = 'smaller';
			mark.style.marginLeft = '6px';
			mark.addEventListener('click', function (e) {
				e.stopPropagation();
				open();
			});
			line.appendChild(mark);
		}
		mark.textContent = '\u7b14\u8bb0 ' + count;
	};
})();
