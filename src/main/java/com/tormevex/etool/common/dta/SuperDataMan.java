/*
 * Shared base for the data managers, combining one private preferences store with the single
 * request path they all use. handle builds a form from the caller's params, the product and
 * version, and the device identifiers, then calls onStart. It then posts the form on a pooled
 * worker thread through HttpRequestTask.send. The reply is converted on that thread, and
 * postResult moves the outcome to the main thread, where onComplete or onFail is called and onEnd
 * follows. A null result is the only thing that decides a request failed.
 */
package com.tormevex.etool.common.dta;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the data managers: the app's preferences, and the form POST through which every manager
 * talks to its server. The reply is converted on a worker thread; the listener is called on the
 * main thread.
 */
public class SuperDataMan {

	public static final String SETTING_2G = "setting_2g";
	public static final String SETTING_PLAY_CLOSE = "setting_play_close";
	public static final String SETTING_PLAY_BACKGROUND = "setting_play_background";
	public static final String SETTING_PUSH = "setting_push";

	/**
	 * All the library's preferences share this one file.
	 */
	private static final String PREFS_NAME = "etool";
	private static final String MARKET_SCORES = "market_scores";

	/**
	 * Cached pool with no upper bound: each request takes an idle thread or a new one, so many can
	 * run at once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Created lazily by mainHandler() and bound to the main looper.
	 */
	private static Handler mainHandler;

	/**
	 * Fetched again on every access, through AppContextHolder's context.
	 */
	private static SharedPreferences prefs() {
		return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getPref(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static boolean getPref(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static Integer getPref(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static long getPref(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void savePref(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after this sees the new value.
		prefs().edit().putString(key, value).apply();
	}

	public static void savePref(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void savePref(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void savePref(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void removePref(String key) {
		prefs().edit().remove(key).apply();
	}

	/** Records that the user has answered the rating prompt, so it is not asked again. */
	public static void setToMarketScores() {
		savePref(MARKET_SCORES, true);
	}

	/** Adds the parameters that every request carries: the product and its version. */
	public void fullRequestParams(List<NameValuePair> params) {
		// UserConfig's static product and verCode are sent as strings, whatever their type.
		params.add(new BasicNameValuePair("product", String.valueOf(UserConfig.product)));
		params.add(new BasicNameValuePair("verCode", String.valueOf(UserConfig.verCode)));
	}

	/**
	 * Posts params (a list of pairs, or any object whose fields become pairs) with the common
	 * parameters to url. The reply text goes through convert (the text itself when convert is
	 * null); a null result, an error reply or no network reaches onFail, anything else onComplete.
	 */
	public void handle(final String url, Object params, final HttpModuleHandleListener listener,
			final IHttpJsonConvert convert) {
		final ConnectionNet connectionNet = new ConnectionNet(url);
		// With no network nothing is sent and onStart is skipped; the listener gets onFail with an
		// empty key and message, then onEnd.
		if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			postResult(listener, connectionNet, "", null, "");
			return;
		}
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A List is taken as NameValuePairs without a check, any other non-null object is turned
		// into pairs by MapConverter, and null adds nothing.
		if (params instanceof List) {
			pairs.addAll((List<NameValuePair>) params);
		} else if (params != null) {
			pairs.addAll(MapConverter.toList(params));
		}
		// The caller's pairs come first, then product and verCode, then imei and auid.
		fullRequestParams(pairs);
		// A fresh generator for each request reads the current identifiers.
		SwUrlGenerator urlGenerator = new SwUrlGenerator(AppContextHolder.getContext());
		urlGenerator.generateParams();
		pairs.addAll(urlGenerator.getValuePairs());
		// onStart runs on the calling thread, before the request is queued.
		if (listener != null) {
			listener.onStart(connectionNet);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				String why = "data is null";
				try {
					HttpPost post = new HttpPost(url);
					post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					post.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
					BufferedHttpResponse response = HttpRequestTask.send(post);
					String text = ResponseParser.toText(response);
					// Any status other than 200 fails with a message such as "http 404" and skips
					// convert.
					if (response.getStatusCode() != 200) {
						why = "http " + response.getStatusCode();
					} else {
						// On a 200 reply, the reply text doubles as the failure message in case
						// convert returns null.
						why = text;
						// convert runs here on the worker thread, and without one the raw text is
						// the result.
						result = convert != null ? convert.convert(text) : text;
					}
				} catch (Exception e) {
					// A thrown exception, such as a timeout or a failing convert, fails with its
					// message, which becomes the text "null" when it has none.
					why = String.valueOf(e.getMessage());
				}
				// Both outcomes of a sent request use the url as the key.
				postResult(listener, connectionNet, url, result, why);
			}
		});
	}

	/**
	 * Synchronized because several worker threads may reach it first.
	 */
	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private static void postResult(final HttpModuleHandleListener listener, final ConnectionNet connectionNet,
			final String key, final Object result, final String why) {
		// Without a listener the outcome is dropped, though the request itself is still sent.
		if (listener == null) {
			return;
		}
		// Every callback except onStart runs on the main thread through this handler.
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				// The data is set before the callbacks so that onEnd can read the result.
				connectionNet.setData(result);
				// A null result always means failure, whatever the reason was.
				if (result == null) {
					listener.onFail(key, why);
				} else {
					listener.onComplete(key, result);
				}
				// onEnd follows both outcomes.
				listener.onEnd(connectionNet);
			}
		});
	}
}
