package com.tormevex.etool.view.anchorview;

/**
 * What a tap on a sentence box of the page does: CLICK selects the sentence (and reads it),
 * MARK toggles a numbered mark on it.
 */
public enum AnchorMode {
	CLICK,
	MARK
}
