/* catchword.js: word look-up on the listening page (ListenerBrowserFragment), run after initial.js.
   While the catch mode is on (listenoptions.setCatch(true)), a tap on a word asks the page's bridge
   to translate it: showTranslate(word, x, y); a tap elsewhere: hideTranslate(). Written for a
   javascript: URL, as initial.js says. */
(function () {
	window.listenoptions = {
		catching: false,
		setCatch: function (on) {
			this.catching = on;
			if (!on) {
				catchWord.hideResult();
			}
		}
	};
	document.addEventListener('click', function (e) {
		if (!listenoptions.catching) {
			return;
		}
		var found = catchWord.find(e);
		if (found) {
			e.stopPropagation();
			readBrowserApi.showTranslate(found.word, found.x, found.y);
		} else {
			readBrowserApi.hideTranslate();
		}
	}, true);
})();
