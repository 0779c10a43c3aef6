/*
 * Converter that SuperDataMan.handle applies on its worker thread to the text of a 200 reply.
 */
package com.tormevex.etool.common.dta;

/**
 * Turns a reply's text into the object handed to the listener; null means the request failed.
 */
public interface IHttpJsonConvert {

	Object convert(String json);
}
