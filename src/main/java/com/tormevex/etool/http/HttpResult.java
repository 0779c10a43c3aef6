/*
 * Wraps the object a finished request produced in a final field; a null result is kept as given.
 */
package com.tormevex.etool.http;

/**
 * The result of a finished request: the converted data that the data manager produced.
 */
public class HttpResult {

	private final Object data;

	public HttpResult(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
