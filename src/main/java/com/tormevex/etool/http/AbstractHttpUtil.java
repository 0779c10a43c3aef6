/*
 * Adapts the untyped data-manager callbacks to a task-style listener: a completion is wrapped in
 * an HttpResult and passed on as onFinish, a failure as onError.
 */
package com.tormevex.etool.http;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Callbacks of a request in the task form: a finished request with its result, or an error.
 */
public abstract class AbstractHttpUtil {

	/** A data manager's listener that hands the result on as onFinish, a failure as onError. */
	public interface HttpUtilListener extends HttpModuleHandleListener<Object> {

		void onFinish(int taskId, HttpResult result);

		void onError(int taskId, int e, String error);

		@Override
		default void onComplete(Object key, Object result) {
			// The key is dropped, so taskId is always 0 on this path.
			onFinish(0, new HttpResult(result));
		}

		@Override
		default void onFail(Object key, String msg) {
			// Failures always report code -1 and task 0.
			onError(0, -1, msg);
		}
	}
}
