/*
 * Value holder that carries the URL of a request to the RemoteCallHandler callbacks.
 */
package com.tormevex.etool.common.dta;

/**
 * The request a RemoteCallHandler hears about: the url it was sent to.
 */
public class RequestSender {

	private final String url;

	public RequestSender(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
