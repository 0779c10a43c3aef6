/*
 * Adapts the two-method listener to a single callback method, keyed by the RESPONSE or ERROR
 * constant, so subclasses implement just one method.
 */
package com.tormevex.etool.read;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * A request's outcome in one call: callback(RESPONSE, ApiResponse of the rows) when it succeeded,
 * callback(ERROR, the reason) when not.
 */
public abstract class DataCallback implements HttpModuleHandleListener {

    public static final String RESPONSE = "response";
    public static final String ERROR = "error";

    public abstract void callback(String action, Object result);

    @Override
    public void onComplete(Object key, Object result) {
        // The key is dropped, and the result is cast to List before wrapping.
        callback(RESPONSE, new ApiResponse((java.util.List) result));
    }

    @Override
    public void onFail(Object key, String msg) {
        callback(ERROR, msg);
    }
}
