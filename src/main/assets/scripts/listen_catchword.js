/* listen_catchword.js: word look-up on the listening player (ListenerPowerBrowser), run after
   initial.js. A tap on a word asks the bridge to translate it with its sentence:
   showTranslate(word, sentence, x, y); a tap elsewhere: hideTranslate(). Written for a javascript:
   URL, as initial.js says. */
(function () {
	document.addEventListener('click', function (e) {
		var found = catchWord.find(e);
		if (found) {
			e.stopPropagation();
			readBrowserApi.showTranslate(found.word, found.sentence, found.x, found.y);
		} else {
			readBrowserApi.hideTranslate();
		}
	}, true);
})();
