/*
 * Applies one timeout to both connecting and waiting for data on an Apache HttpClient.
 */
package com.tormevex.etool.common;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Settings of an Apache HttpClient built by hand (such as the video downloader's).
 */
public class HttpClientUtil {

	/** Connect and read timeouts of client, in milliseconds. */
	public static void setTimeout(HttpClient client, int timeout) {
		HttpParams params = client.getParams();
		// The value goes into the client's shared params, so every later request on that client
		// uses it, and 0 means no timeout.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
	}
}
