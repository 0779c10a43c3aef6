/*
 * Folds both listener outcomes into finish: the request key arrives as status, and a failure gives
 * null datas plus a new Exception that carries only the message.
 */
package com.tormevex.etool;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * A data manager's listener with one method for both outcomes: finish(data, key, null) with the
 * converted result, or finish(null, key, error) with the failure's message in error.
 */
public interface RequestFinishExecutor extends HttpModuleHandleListener<Object> {

	void finish(Object datas, Object status, Exception ex);

	@Override
	default void onComplete(Object key, Object result) {
		finish(result, key, null);
	}

	@Override
	default void onFail(Object key, String msg) {
		finish(null, key, new Exception(msg));
	}
}
