/*
 * Holder for an HTTP reply read fully into memory, built by HttpRequestTask.send.
 */
package com.tormevex.etool.common;

import java.nio.charset.StandardCharsets;

/**
 * A whole HTTP reply read into memory: status code, content type and body.
 */
public class BufferedHttpResponse {

	private final int statusCode;
	private final String contentType;
	private final byte[] body;

	public BufferedHttpResponse(int statusCode, String contentType, byte[] body) {
		this.statusCode = statusCode;
		this.contentType = contentType;
		// A missing body becomes an empty array, so getBody and getText never see null.
		this.body = body == null ? new byte[0] : body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getBody() {
		return body;
	}

	public String getText() {
		// Always decodes as UTF-8, whatever charset the content type names.
		return new String(body, StandardCharsets.UTF_8);
	}
}
