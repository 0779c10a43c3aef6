package com.tormevex.etool.common.dta;

/**
 * Listener of a data manager's request. Every method has an empty default, so a caller overrides
 * only the pair it needs: onComplete/onFail for the converted result, onStart/onEnd for the
 * connection. All four are called on the main thread.
 */
public interface HttpModuleHandleListener {

	default void onStart(ConnectionNet connectionNet) {
	}

	default void onEnd(ConnectionNet connectionNet) {
	}

	default void onComplete(Object key, Object result) {
	}

	default void onFail(Object key, String msg) {
	}
}
