package com.tormevex.etool.book;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Request listener that hands the result to back(data, null), or back(null, the error) when the
 * request failed.
 */
public abstract class QueryCallback<T> implements HttpModuleHandleListener {

    public abstract void back(T data, Exception e);

    @Override
    public void onComplete(Object key, Object result) {
        back((T) result, null);
    }

    @Override
    public void onFail(Object key, String msg) {
        back(null, new Exception(msg));
    }
}
