/*
 * Per-request record that SuperDataMan.handle creates and passes to onStart and onEnd.
 */
package com.tormevex.etool.common.dta;

/**
 * One request of a data manager: its url and, once the reply is in, the converted data.
 */
public class ConnectionNet {

	private final String url;
	private Object data;

	public ConnectionNet(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Only SuperDataMan's postResult sets this, on the main thread, just before the listener's
	 * callbacks; it stays null when the request failed.
	 */
	void setData(Object data) {
		this.data = data;
	}
}
