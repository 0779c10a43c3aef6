/*
 * Callback pair for a raw request: success with key, result and reply text, or failure with a
 * reason.
 */
package com.tormevex.etool.common.dta;

/**
 * Raw listener of a request: the reply's key, response object and text, or why it failed.
 */
public interface HttpHandleListener {

	void onComplete(String key, Object result, String content);

	void onFail(String key, String why);
}
