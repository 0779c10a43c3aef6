/*
 * Default methods map both outcomes onto onResult, so an implementer writes one method.
 */
package com.tormevex.etool;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * A data manager's listener with one method for both outcomes: onResult(data, key, null) with the
 * converted result, or onResult(null, key, message) when the request failed.
 */
public interface DLCallBack<T> extends HttpModuleHandleListener<T> {

	/**
	 * code is null only on success, so test code rather than data, because a successful call may
	 * still carry null data.
	 */
	void onResult(T data, Object key, Object code);

	@Override
	default void onComplete(Object key, T result) {
		onResult(result, key, null);
	}

	@Override
	default void onFail(Object key, String msg) {
		onResult(null, key, msg);
	}
}
