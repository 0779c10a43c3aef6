/* bookbrowser.js: the chapter page of the local-book reader (LocalBookWebView), run after
   initial.js. The page style lays the chapter out in columns one screen wide; this script reports
   the width they take, again whenever a picture loads, to the Android bridge (setScrollWidth),
   says the page is ready (setComplete), and turns a tap on a link to a place in the chapter into
   scrollToPosition(its left edge). Written for a javascript: URL, as initial.js says. */
(function () {
	function report() {
		Android.setScrollWidth(document.documentElement.scrollWidth);
	}
	for (var i = 0; i < document.images.length; i++) {
		if (!document.images[i].complete) {
			document.images[i].addEventListener('load', report);
		}
	}
	document.addEventListener('click', function (e) {
		var link = e.target.closest('a[href^="#"]');
		var target = link ? document.getElementById(link.getAttribute('href').substring(1)) : null;
		if (target) {
			e.preventDefault();
			Android.scrollToPosition(Math.round(target.getBoundingClientRect().left + window.pageXOffset));
		}
	});
	report();
	Android.setComplete();
})();
