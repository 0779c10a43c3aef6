/*
 * Fetches the latest app-version record from the server and remembers whether the update prompt
 * was already handled today. listAppUpdate posts a form request asynchronously and turns the JSON
 * reply into an AppUpdate, which it hands to the listener. isShowUpdateToday and
 * setShowUpdateToday share one stored preference that holds a formatted date.
 */
package com.tormevex.etool.settings;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.LogUtil;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.WordQueryParser;
import com.tormevex.etool.login.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class AppUpdateDataMan extends SuperDataMan {

	private static AppUpdateDataMan appUpdateDataMan;

	// 单例
	private AppUpdateDataMan() {
		super();
	}

	/**
	 * Lazily creates the single instance. The method is synchronized on the class, so two threads
	 * calling at once cannot build two instances.
	 */
	public static synchronized AppUpdateDataMan getAppUpdateDataMan() {

		if (appUpdateDataMan == null)
			appUpdateDataMan = new AppUpdateDataMan();

		return appUpdateDataMan;
	}


	public void listAppUpdate(final HttpModuleHandleListener listener) {
		String url = "http://app.example/api/api.s?h=" + UserConfig.APP_UPDATE_HANDLER;
		final Map<String, String> params = new HashMap<String, String>();

		// When offline, the listener fails at once with an empty key and message, and no request
		// is built.
		if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			listener.onFail("", "");
			return;
		}

		LogUtil.log("request url:" + url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The form fields come from fullRequestParams and are URL-encoded into the POST body
		// below.
		fullRequestParams(nameValuePairs);

		try {
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpRequestTask httpRequestTask = new HttpRequestTask(new HttpRequestTask.HttpResponseListener() {
				@Override
				public void onComplete(String url, BufferedHttpResponse data) {
					// A null response fails with "data is null". When the parser returns null for
					// a non-null response, neither callback fires.
					if (data == null) {
						listener.onFail(url, "data is null");
						return;
					}
					JSONObject object = WordQueryParser.parse(data);
					if (object != null) {
						// All five fields must be present. A missing key, or a verCode that cannot
						// be read as an int, throws and is reported as "json parse error".
						try {
							AppUpdate appUp = new AppUpdate();
							appUp.setTitle(object.getString("title"));
							appUp.setUrl(object.getString("url"));
							appUp.setRemark(object.getString("remark"));
							appUp.setVer(object.getString("ver"));
							appUp.setVerCode(object.getInt("verCode"));

							listener.onComplete(url, appUp);
						} catch (Exception e) {
							listener.onFail(url, "json parse error");
						}
					}
				}
			});

			HttpExecutor.execute(httpRequestTask, request);
		} catch (Exception e) {
			// Catches failures while building the entity or handing the task to HttpExecutor, and
			// reports the exception message.
			LogUtil.log("fail to fetch data: ", e);
			listener.onFail(url, e.getMessage());
		}
	}


	/**
	 * True only when the stored string equals today's formatted date, that is, when
	 * setShowUpdateToday already ran on the same formatted day.
	 */
	public boolean isShowUpdateToday() {
		String cd = DateFormatter.formatDate(System.currentTimeMillis());
		String previousDay = getPref("config_update_today", "");
		return previousDay.equals(cd);
	}

	public void setShowUpdateToday() {
		String cd = DateFormatter.formatDate(System.currentTimeMillis());
		savePref("config_update_today", cd);
	}
}
