/*
 * Static address constants; the content API base joins HOST with projectName, and the image prefix
 * expects an image id appended to it.
 */
package com.tormevex.etool.video;

public class URLS {
	public static final String projectName = "contentapi";
	public static final String HOST = "http://wiki.example/";
	public static final String TATAERAAPI_URL = HOST + projectName + "/api.s?";
	public static final String LOG_SERVER_HANDLER = "http://log.example/api.s?h=UKeepHandler";
	public static final String IMG_HOST_URL = "http://images.example/is/image.s?imageId=";
}
