/*
 * Adapter that maps the data managers' onComplete, onFail and onEnd onto a success, failure and
 * finish style. Implementers supply the five abstract methods, and the three defaults below do the
 * mapping, while onStart keeps its empty default.
 */
package com.tormevex.etool.common.dta;

import com.tormevex.etool.GsonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * A data manager's listener in the form onSuccess/onFailure/onFinish. The converted result reaches
 * onSuccess with code 200, the result as JSON text (the text itself when it is one) and the result
 * itself; a failed request reaches onFailure with the message; onFinish follows either.
 * onProgress and onFail(int, ...) are for senders that report progress or a server's error code,
 * which the data managers do not.
 */
public interface RemoteCallHandler extends HttpModuleHandleListener<Object> {

	void onSuccess(int code, String text, Object data, Map<String, Object> options);

	void onProgress(RequestSender sender, long total, long current);

	void onFinish(RequestSender sender);

	void onFailure(RequestSender sender, Throwable error, String msg);

	void onFail(int code, String fail, Map<String, Object> options);

	@Override
	default void onComplete(Object key, Object result) {
		// Gson serializes a result that is not a string, so onSuccess always gets text. The code
		// is fixed at 200 because only an HTTP 200 reply can reach onComplete.
		String text = result instanceof String ? (String) result : GsonHolder.getInstance().getGson().toJson(result);
		// Each call gets a fresh empty map.
		onSuccess(200, text, result, new HashMap<String, Object>());
	}

	@Override
	default void onFail(Object key, String msg) {
		// The key becomes the sender's url, and error is always null on this path.
		onFailure(new RequestSender(String.valueOf(key)), null, msg);
	}

	@Override
	default void onEnd(ConnectionNet connectionNet) {
		// onEnd runs after either outcome, so onFinish does too.
		onFinish(new RequestSender(connectionNet.getUrl()));
	}
}
