package com.tormevex.etool.readfollow;

/**
 * Message codes a comment list sends to its screen's handler.
 */
public class LanguageCommentAdapter {

	/** A row's reply was tapped; arg1 is the row's index in the comment list. */
	public static final int EVENT_REPLY_CLICK = 10;
}
