/*
 * Generic callback contract that SuperDataMan.handle drives for each request.
 */
package com.tormevex.etool.common.dta;

/**
 * Listener of a data manager's request. Every method has an empty default, so a caller overrides
 * only the pair it needs: onComplete/onFail for the converted result, onStart/onEnd for the
 * connection. All four are called on the main thread. T is the type of the converted result;
 * callers that use the raw type get it as an Object.
 */
public interface HttpModuleHandleListener<T> {

	/**
	 * SuperDataMan calls this on the thread that called handle, before the request is queued, and
	 * skips it when there is no network.
	 */
	default void onStart(ConnectionNet connectionNet) {
	}

	/**
	 * Runs after onComplete or onFail, with getData already set to the result.
	 */
	default void onEnd(ConnectionNet connectionNet) {
	}

	default void onComplete(Object key, T result) {
	}

	default void onFail(Object key, String msg) {
	}
}
