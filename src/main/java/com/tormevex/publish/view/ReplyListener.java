package com.tormevex.publish.view;

/**
 * Told by a reply input view when its send button is tapped and when it switches display mode
 * (text, image, audio or comment).
 */
public interface ReplyListener {

	void doReply();

	void onDisplayStatusChanged(int displayStatus);
}
