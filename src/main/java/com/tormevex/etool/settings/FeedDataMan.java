/*
 * Posts feedback text to the app server as a single "content" parameter through SuperDataMan's
 * handle, with a converter that turns the JSON answer into the result. One instance is created on
 * first use and then shared.
 */
package com.tormevex.etool.settings;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends the user's feedback to the app server.
 */
public class FeedDataMan extends SuperDataMan {

	private static FeedDataMan feedDataMan;

	/**
	 * synchronized so that two threads asking for the first time cannot create two instances.
	 */
	public static synchronized FeedDataMan getFeedDataMan() {
		if (feedDataMan == null) {
			feedDataMan = new FeedDataMan();
		}
		return feedDataMan;
	}

	private FeedDataMan() {
	}

	/**
	 * Posts content; the listener's onComplete gets "ok" when the server answers code 200, onFail
	 * is called otherwise (also when offline).
	 */
	public void addFeed(String content, HttpModuleHandleListener listener) {
		String url = "http://app.example/api/api.s?h=AddFeedHandler";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		handle(url, params, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				try {
					// A code other than 200 gives null, and so does text that is not JSON or has
					// no integer code.
					return new JSONObject(json).getInt("code") == 200 ? "ok" : null;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
}
