/*
 * Builds a multipart POST with the user id as a UTF-8 text part and the image as a binary part,
 * sends it through HttpRequestTask and reads the JSON answer. Both the HTTP status and the JSON
 * code must be 200 before the url is read from the answer. Every failure, returned or thrown, ends
 * as null, and thrown ones are logged.
 */
package com.tormevex.etool.settings;

import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.util.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

/**
 * Uploads the user's avatar to the file server. Blocking: call it off the main thread.
 */
public class UserImageHttp {

	private static final String UPLOAD_URL = "http://files.example/filesystem/file.s";

	/**
	 * Posts file as the multipart part named field, with the user's id; the server answers JSON
	 * with code "200" and the stored file's url under the same name. Returns that url, or null
	 * when the upload fails.
	 */
	public String uploadImage(File file, String field, long userId) {
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
			builder.addTextBody("userId", String.valueOf(userId), ContentType.create("text/plain", StandardCharsets.UTF_8));
			builder.addBinaryBody(field, file, ContentType.DEFAULT_BINARY, file.getName());
			HttpPost post = new HttpPost(UPLOAD_URL);
			post.setEntity(builder.build());
			BufferedHttpResponse response = HttpRequestTask.send(post);
			if (response.getStatusCode() != 200) {
				return null;
			}
			JSONObject json = new JSONObject(ResponseParser.toText(response));
			// The code is compared as a string; optString also turns a numeric 200 into "200", so
			// both forms pass.
			if (!"200".equals(json.optString("code"))) {
				return null;
			}
			String url = json.optString(field);
			// optString gives "" for a missing key, which becomes null here like any other
			// failure.
			return url.length() == 0 ? null : url;
		} catch (Exception e) {
			LogUtil.log("avatar upload failed", e);
			return null;
		}
	}
}
