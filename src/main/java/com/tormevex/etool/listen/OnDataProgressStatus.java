/*
 * Adapts the two-callback listener to a single progress call; the request key is dropped, and the
 * type of data depends on the status: the result object with STATUS_OK, the failure message String
 * with STATUS_FAIL.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * A request listener that reports its outcome as one status call: progress(STATUS_OK, result) on
 * success, progress(STATUS_FAIL, reason) on failure.
 */
public abstract class OnDataProgressStatus implements HttpModuleHandleListener {

    public static final int STATUS_OK = 1;
    public static final int STATUS_FAIL = -1;

    public abstract void progress(int status, Object data);

    @Override
    public void onComplete(Object key, Object result) {
        progress(STATUS_OK, result);
    }

    @Override
    public void onFail(Object key, String msg) {
        progress(STATUS_FAIL, msg);
    }
}
