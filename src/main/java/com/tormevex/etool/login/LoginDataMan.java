/*
 * Keeps one shared instance that sends form-encoded HTTP POST requests and passes the response
 * text, optionally parsed into a JSONObject, to a module listener. Callers use getJsonDatas or
 * getJsonDatasWithHeaders, which go through handleWithHeaders to handleRequest. handleRequest
 * builds the form parameters, adds the inherited common parameters and the SwUrlGenerator pairs,
 * and hands one HttpPost to HttpExecutor. The response comes back through nested listeners that
 * decode, convert and route it to onComplete or onFail. parseCookie separately pulls one cookie's
 * value out of response headers.
 */
package com.tormevex.etool.login;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.common.dta.HttpHandleListener;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.common.dta.SwUrlGenerator;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class LoginDataMan extends SuperDataMan {

	private LoginDataMan() {
	}

	/**
	 * Created on the first call to getLoginDataMan and reused after that.
	 */
	private static LoginDataMan loginDataMan;

	/**
	 * The first null check skips the lock once the instance exists; the second, inside the class
	 * lock, stops two threads racing on first use from each creating an instance.
	 */
	public static LoginDataMan getLoginDataMan() {
		if (loginDataMan == null) {
			synchronized (LoginDataMan.class) {
				if (loginDataMan == null) {
					loginDataMan = new LoginDataMan();
				}
			}
		}
		return loginDataMan;
	}

	public void getJsonDatas(String url, final HttpModuleHandleListener listener) {
		Map<String, String> headers = new HashMap<String, String>();
		// Text that is not valid JSON yields null, which handleWithHeaders reports through onFail
		// with the raw body as the reason.
		handleWithHeaders(url, headers, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				try {
					JSONObject jstr = new JSONObject(json);
					return jstr;
				} catch (Exception e) {
				}
				return null;
			}
		});
	}

	/**
	 * Caller headers are set after the default Content-Type, so a caller's own Content-Type
	 * replaces it.
	 */
	public void getJsonDatasWithHeaders(String url, Map<String, String> headers, final HttpModuleHandleListener listener) {
		handleWithHeaders(url, headers, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				try {
					JSONObject jstr = new JSONObject(json);
					return jstr;
				} catch (Exception e) {
				}
				return null;
			}
		});
	}

	public void handleWithHeaders(String url, Map<String, String> headers, final HttpModuleHandleListener listener,
			final IHttpJsonConvert convert) {
		// Passes an empty string as request data, so the form body holds whatever MapConverter
		// yields for it plus the common parameters added in handleRequest.
		handleRequest(url, String.valueOf(""), headers, new HttpHandleListener() {
			@Override
			public void onComplete(String key, Object result, String content) {
				Object obj = null;
				// With no converter the raw text is passed on unchanged; a null result from either
				// path goes to onFail with the body text as the reason.
				if (convert != null) {
					obj = convert.convert(content);
				} else
					obj = content;
				if (obj == null)
					listener.onFail(key, content);
				else
					listener.onComplete(key, obj);

			}

			@Override
			public void onFail(String key, String why) {
				listener.onFail(key, why);

			}
		});
	}

	/**
	 * When offline it fails at once with an empty key and reason and sends nothing. A List is
	 * taken as NameValuePairs as is; any other data goes through MapConverter.
	 */
	protected void handleRequest(String url, Object data, Map<String, String> headers, final HttpHandleListener listener) {
		if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			listener.onFail("", "");
			return;
		}
		List<NameValuePair> lstParams = new ArrayList<NameValuePair>();
		if (data instanceof List)
			lstParams.addAll((List<NameValuePair>) data);
		else {
			lstParams.addAll(MapConverter.toList(data));
		}
		// Caller parameters come first, then fullRequestParams, then the generator pairs; the list
		// is never de-duplicated, so repeated names are all sent.
		fullRequestParams(lstParams);
		SwUrlGenerator urlGenerator = new SwUrlGenerator(AppContextHolder.getContext());
		urlGenerator.generateParams();
		lstParams.addAll(urlGenerator.getValuePairs());
		try {
			HttpRequestTask httpRequestTask = new HttpRequestTask(new HttpRequestTask.HttpResponseListener() {
				@Override
				public void onComplete(String url, BufferedHttpResponse response) {
					// A null response fails with the URL as key; otherwise ResponseParser decodes
					// the body and passes it on together with the response object.
					if (response == null) {
						listener.onFail(url, "data is null");
						return;
					}
					String data = ResponseParser.toText(response);
					listener.onComplete(url, response, data);
				}
			});
			HttpPost httpRequest = new HttpPost(url);
			// Set before the caller headers because setHeader replaces an existing header of the
			// same name.
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			for (Map.Entry<String, String> header : headers.entrySet()) {
				httpRequest.setHeader(header.getKey(), header.getValue());
			}
			// Any exception while building or submitting the request reaches onFail with the URL
			// and the exception message.
			HttpEntity entity = new UrlEncodedFormEntity(lstParams);
			httpRequest.setEntity(entity);
			HttpUriRequest[] httpUriRequest = new HttpUriRequest[] { httpRequest };
			HttpExecutor.execute(httpRequestTask, httpUriRequest);
		} catch (Exception e) {
			listener.onFail(url, e.getMessage());
		}
	}

	/**
	 * Scans only headers named exactly "Set-Cookie" and splits each value at ';'. The first piece
	 * that starts with the name yields the text after the first '=' in the whole header value, or
	 * null if none matches. Example: "sid=abc; Path=/" for "sid" gives index 3 and returns "abc".
	 * Matching is by prefix, so "s" also matches "sid", and headers must not be null.
	 */
	public String parseCookie(Header[] headers, String cookeyName) {
		for (Header header : headers) {
			if ("Set-Cookie".equals(header.getName())) {
				String oriCookie = header.getValue();
				String[] cookies = oriCookie.split(";");
				for (String cookie : cookies) {
					if (cookie.startsWith(cookeyName)) {
						return cookie.substring((header.getValue().indexOf("=") + 1));
					}
				}
			}
		}
		return null;
	}

}
