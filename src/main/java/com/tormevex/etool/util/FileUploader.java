/*
 * Builds the multipart body with HttpMime and sends it through HttpRequestTask.send. Any status
 * other than 200 becomes an IOException, and the caller parses the reply text itself.
 */
package com.tormevex.etool.util;

import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.BufferedHttpResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Uploads files to the file server in one multipart POST, on the calling thread (so never on the
 * main one). The form fields are params; the files are the parts "file0", "file1", ... in array
 * order, and the reply (JSON with "code" and the stored files' urls under the same names) is
 * returned as text.
 */
public class FileUploader {

	public static String upload(String url, Map<String, String> params, File[] files) throws Exception {
		// With BROWSER_COMPATIBLE mode and UTF-8, non-ASCII file names and fields are written as
		// UTF-8 in the part headers.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Entries with a null key or value are skipped instead of being sent as the text
				// "null".
				if (e.getKey() != null && e.getValue() != null) {
					builder.addTextBody(e.getKey(), e.getValue(), text);
				}
			}
		}
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// A null slot is skipped but the index still advances: files {a, null, b} send the
				// parts "file0" and "file2".
				if (files[i] != null) {
					builder.addBinaryBody("file" + i, files[i], ContentType.DEFAULT_BINARY, files[i].getName());
				}
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		BufferedHttpResponse response = HttpRequestTask.send(post);
		// Only 200 counts as success; any other status, even another 2xx, throws.
		if (response.getStatusCode() != 200) {
			throw new IOException("upload failed: http " + response.getStatusCode());
		}
		return response.getText();
	}
}
