/*
 * Folds both outcomes into success: onComplete passes the result, and onFail passes null and drops
 * the key and message. success therefore has to treat null as failure.
 */
package com.tormevex.etool.book;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Request listener that hands the result to success(data); a failed request hands it null.
 */
public abstract class BusinessCallback implements HttpModuleHandleListener {

    public abstract Object success(Object data);

    @Override
    public void onComplete(Object key, Object result) {
        success(result);
    }

    @Override
    public void onFail(Object key, String msg) {
        success(null);
    }
}
