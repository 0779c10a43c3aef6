/*
 * Opens ad landing pages: URLs that UrlUtils marks as direct go to AdBrowserManager, and others
 * start this activity, which hosts a landing-page view wired to a sniffer built from the ad's
 * fields. Each non-direct open fetches a script from a tracking URL that carries ad and device
 * ids, and caches that script in shared preferences. With a cached script the page opens at once;
 * otherwise the fetch callback opens it on success or failure.
 */
package com.tormevex.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.ResponseParser;
import com.tormevex.sdk.other.PrefsStore;
import com.tormevex.sdk.other.HttpExecutor;
import com.tormevex.sdk.other.UrlUtils;
import com.tormevex.sdk.other.AdBrowserManager;
import com.tormevex.sdk.other.Logger;
import com.tormevex.sdk.other.DeviceInfo;
import com.tormevex.sdk.other.HttpResult;
import com.tormevex.sdk.other.HttpClientFactory;

import java.lang.reflect.Constructor;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class TataBrowser extends Activity {
	/**
	 * Preference key of the cached sniffer script; an empty value means nothing is cached yet.
	 */
	public static final String CACHE_JS_KEY = "sniffer_js";
	/**
	 * Extra keys that carry the URL and the ad's fields from _open to initializeSniffer in the
	 * started activity.
	 */
	public static final String DESTINATION_URL_KEY = "URL";
	public static final String AD_NATIVE_URL = "ad_native_url";
	public static final String AD_NATIVE_TITLE = "ad_native_title";
	public static final String AD_NATIVE_UNIT_ID = "ad_native_unitid";
	public static final String AD_NATIVE_CREATIVE_ID = "ad_native_creative_id";
	public static final String AD_NATIVE_BID_ID = "ad_bid_id";
	TataBrowserSniffer sniffer; 
	/**
	 * Holds the configured view or the default TataBrowserView; the lifecycle methods cast it to
	 * TataBrowserViewListener, so it must implement that interface.
	 */
	View mTataBrowserView;

	/**
	 * The fetch runs even when a cached script has already opened the page, so the cache is
	 * refreshed on each open; alreadyOpen tells the callback not to open the page a second time.
	 */
	public static void open(Context context, String url, NativeResponse nativeResponse) {
		Logger.log("Opening url in Browser: " + url);
		if(UrlUtils.isDirectOpenUrl(url)){
			AdBrowserManager.getInstance().open(context, url, nativeResponse);
		} else {
			boolean alreadyOpen = false;
			// If the snifferJs was already cached, open Mobile Browser immediately.
			if (!TextUtils.isEmpty(getSnifferJs(context))) {
				_open(context, url, nativeResponse);
				alreadyOpen = true;
			}

			// Fetch Sniffer Js code to cache
			fetchJs(context, new OpenCallback(context, url, nativeResponse, alreadyOpen), nativeResponse);
		}
	}

	/**
	 * commit() writes synchronously; here it runs on the UI thread, because onSuccess is called
	 * from onPostExecute.
	 */
	private static void putSnifferJs(Context context, String js) {
		PrefsStore.getPreferences(context).edit().putString(CACHE_JS_KEY, js).commit();
	}

	public static String getSnifferJs(Context context) {
		return PrefsStore.getPreferences(context).getString(CACHE_JS_KEY, "");
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
	 */
	private static void _open(Context context, String url, NativeResponse nativeResponse) {
		Intent intent = new Intent(context, TataBrowser.class);
		intent.putExtra(DESTINATION_URL_KEY, url);
		intent.putExtra(AD_NATIVE_URL, nativeResponse.getClickDestinationUrl());
		intent.putExtra(AD_NATIVE_TITLE, nativeResponse.getTitle());
		intent.putExtra(AD_NATIVE_UNIT_ID, nativeResponse.getAdUnitId());
		intent.putExtra(AD_NATIVE_CREATIVE_ID, nativeResponse.getCreativeId());
		intent.putExtra(AD_NATIVE_BID_ID, nativeResponse.getTataBid());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The progress feature must be requested before setContentView, and the sniffer must exist
	 * before the view is built with it. If the configured class is unset, missing or fails to
	 * build, newInstance throws or is called on null, and the catch falls back to TataBrowserView.
	 */
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setResult(RESULT_OK);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		Intent intent = getIntent();
		initializeSniffer(intent);
		try {
			Constructor<?> mView = loadViewClass(TataAd.getTataOptions().getLandPageViewClassName());
			mTataBrowserView = (View)mView.newInstance(this, sniffer);
			sniffer.setStartOpenTime(System.currentTimeMillis());
		} catch (Exception ex) {
			mTataBrowserView = new TataBrowserView(this, sniffer);
			Logger.logException("View Initialization Exception", ex);
		}
		setContentView(mTataBrowserView);
	}

	/**
	 * Returns the public (Context, TataBrowserSniffer) constructor, or null for a null name or any
	 * lookup failure.
	 */
	private Constructor<?> loadViewClass(String className) {
		Constructor<?> mInstance = null;
		if (className != null) {
			try {
				Class<?> instance = Class.forName(className);
				mInstance = instance.getConstructor(Context.class, TataBrowserSniffer.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}

	private void initializeSniffer(Intent intent) {
		String adNativeUrl = intent.getStringExtra(AD_NATIVE_URL);
		String adTitle = intent.getStringExtra(AD_NATIVE_TITLE);
		String adCreativeId = intent.getStringExtra(AD_NATIVE_CREATIVE_ID);
		String adUnitIdId = intent.getStringExtra(AD_NATIVE_UNIT_ID);
		String adBidId = intent.getStringExtra(AD_NATIVE_BID_ID);
		sniffer = new TataBrowserSniffer(adNativeUrl,adTitle,adCreativeId, adUnitIdId,adBidId, this);
	}

	protected void onDestroy() {
		super.onDestroy();
		((TataBrowserViewListener)mTataBrowserView).onDestroy();
	}

	@Override
	public void finish() {
		ViewGroup localViewGroup = (ViewGroup) getWindow().getDecorView();
        if (localViewGroup != null) {
            localViewGroup.removeAllViews();
        }
		super.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back-key release reports the time spent on the page before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sniffer.submitHoverTime();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((TataBrowserViewListener)mTataBrowserView).onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TataBrowserViewListener)mTataBrowserView).onResume();
	}

	public interface TataBrowserViewListener {
		void onPause();
		void onResume();
		void onDestroy();
	}

	/**
	 * Opens the page at most once: opened starts true when open has already launched the page from
	 * the cache, and either callback sets it. Success stores the fresh script first; failure still
	 * opens the page.
	 */
	static class OpenCallback implements FetchCallback {
		Context context;
		String url;
		boolean opened = false;
		NativeResponse response;

		OpenCallback(Context context, String url, NativeResponse nativeResponse, boolean opened) {
			this.context = context;
			this.url = url;
			response = nativeResponse;
			this.opened = opened;
		}

		public void onSuccess(String js) {
			putSnifferJs(context, js);
			if (!opened) {
				_open(context, url, response);
				opened = true;
			}
		}

		public void onFailure() {
			if (!opened) {
				_open(context, url, response);
				opened = true;
			}
		}
	}

	interface FetchCallback {
		public void onSuccess(String js);
		public void onFailure();
	}

	/**
	 * Runs one GET off the UI thread and hands the outcome to the callback on the UI thread, with
	 * null standing for any failure.
	 */
	static class JsFetchTask extends AsyncTask<Object, Void, Object> {
		private FetchCallback callback;

		public JsFetchTask(FetchCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Object... parms) {
			return fetch((HttpUriRequest[])parms);
		}

		@Override
		protected void onPostExecute(final Object result) {
			deliver((HttpResult)result);
		}

		/**
		 * Returns null for a missing request, for a status other than 200 or 206 (for example
		 * 404), or for any exception; a client that was created is always closed.
		 */
		protected HttpResult fetch(HttpUriRequest... params) {
			try {
				if (params == null || params.length == 0 || params[0] == null) {
					Logger.log("fetch task tried to execute null or empty url");
					return null;
				}
				HttpUriRequest request = params[0];
				AndroidHttpClient httpClient = null;
				try {
					httpClient = HttpClientFactory.createClient();
					HttpResponse response = httpClient.execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != 200 && statusCode != 206) {
						return null;
					}
					return new HttpResult(response);
				} catch (Exception ex) {
					Logger.logException("fetch task threw an internal exception", ex);
					return null;
				} finally {
					if (httpClient != null)
						httpClient.close();
				}
			} catch (Exception ex) {
				Logger.log("Unable to fetch js fail!");
				return null;
			}
		}

		/**
		 * Null means failure; otherwise the body read by ResponseParser goes to onSuccess.
		 */
		protected void deliver(HttpResult result) {
			if (result == null) {
				callback.onFailure();
			} else {
				final String body = ResponseParser.getBody(result);
				callback.onSuccess(body);
			}
		}
	}

	/**
	 * If building the request throws IllegalArgumentException, this returns without calling the
	 * callback; if starting the task throws, it calls onFailure instead.
	 */
	public static void fetchJs(Context context, FetchCallback callback, NativeResponse response) {
		HttpGet httpGet;
		try {
			String trackUrl = getTrackUrl(response, context);
			httpGet = HttpClientFactory.createGet(trackUrl, context);
		} catch (IllegalArgumentException ex) {
			return;
		}
		try {
			HttpExecutor.execute(new JsFetchTask(callback), new HttpUriRequest[] { httpGet });
		} catch (Exception ex) {
			callback.onFailure();
		}
	}

	public static String getTrackUrl(NativeResponse nativeResponse, Context context) {
		// Each value is Uri-encoded, so a creative id "a b" becomes adId=a%20b; every pair, the
		// last one included, ends with &.
		StringBuilder sb = new StringBuilder("https://track.example/js/sdk/track.js");
		sb.append("?");
		sb.append("adId").append("=")
		.append(Uri.encode(nativeResponse.getCreativeId())).append("&");
		sb.append("landpage").append("=")
		.append(Uri.encode(nativeResponse.getClickDestinationUrl())).append("&");
		sb.append("bidId").append("=")
		.append(Uri.encode(nativeResponse.getTataBid())).append("&");
		sb.append("slotId").append("=")
		.append(Uri.encode(nativeResponse.getAdUnitId())).append("&");
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		sb.append("imei").append("=")
		.append(Uri.encode(deviceInfo.getImei())).append("&");
		sb.append("udid").append("=")
		.append(Uri.encode(deviceInfo.getUdid())).append("&");
		sb.append("auid").append("=")
		.append(Uri.encode(deviceInfo.getAuid())).append("&");
		return sb.toString();
	}
}
