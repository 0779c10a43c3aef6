/*
 * Callback pair through which the outcome of posting a comment is reported.
 */
package com.tormevex.etool.comment;

/**
 * Outcome of posting a comment: handleMessage with the server's reply, or failed with the reason.
 */
public interface CommentResponseHandler {

    void handleMessage(String message);

    void failed(String message);
}
