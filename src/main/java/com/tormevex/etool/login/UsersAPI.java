/*
 * Builds a users/show URL from the app key, the token and a uid, sends it on a new thread through
 * HttpRequestTask, and hands the reply text to the listener. Success and every failure are posted
 * through one Handler bound to the main looper, so listener methods run on the main thread. Each
 * show call ends in one listener call.
 */
package com.tormevex.etool.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;

/**
 * The Weibo users API (users/show) called with the signed-in user's token. The request runs on a
 * worker thread; the listener is called on the main thread.
 */
public class UsersAPI {

	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";

	private final String appKey;
	private final Oauth2AccessToken accessToken;
	/**
	 * Bound to the main looper, so runnables posted from the worker thread run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/** The public profile of the user uid, as the JSON text Weibo returns. */
	public void show(final long uid, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Key and token are URL-encoded; uid is a long and needs none. A null token
					// throws inside encode and ends in the catch below.
					String url = SHOW_URL + "?source=" + URLEncoder.encode(appKey, "utf-8") + "&access_token="
							+ URLEncoder.encode(accessToken.getToken(), "utf-8") + "&uid=" + uid;
					BufferedHttpResponse response = HttpRequestTask.send(new HttpGet(url));
					final String text = ResponseParser.toText(response);
					// Any status but 200 is a failure whose message carries code and body, e.g.
					// "http 403: {...}".
					if (response.getStatusCode() != 200) {
						fail(listener, "http " + response.getStatusCode() + ": " + text);
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(text);
						}
					});
				} catch (Exception e) {
					// Catches network, parsing and encoding errors alike; String.valueOf turns a
					// null message into "null".
					fail(listener, String.valueOf(e.getMessage()));
				}
			}
		}.start();
	}

	private void fail(final RequestListener listener, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException(message));
			}
		});
	}
}
