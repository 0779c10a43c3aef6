/*
 * Adapts the two-method HttpModuleHandleListener to onSuccess and onFailue: the request key is
 * dropped and a failure message is wrapped in a new Ret.
 */
package com.tormevex.etool;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * A data manager's listener that takes the converted result as a T: onSuccess(result), or
 * onFailue(Ret) with the message of a failed request.
 */
public interface EToolCallBack<T> extends HttpModuleHandleListener<T> {

	void onSuccess(T ret);

	void onFailue(Ret ret);

	@Override
	default void onComplete(Object key, T result) {
		onSuccess(result);
	}

	@Override
	default void onFail(Object key, String msg) {
		onFailue(new Ret(msg));
	}
}
