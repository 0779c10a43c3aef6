/*
 * Both outcomes end in handle, which drops the request key and the failure message, so a subclass
 * can tell a failure only by a null result.
 */
package com.tormevex.etool.etata;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Listener whose handle(result) runs on the main thread, where the data managers deliver replies;
 * a failed request gives handle(null).
 */
public abstract class UICallBack<T> implements HttpModuleHandleListener<T> {

    public abstract void handle(T result);

    @Override
    public void onComplete(Object key, T result) {
        handle(result);
    }

    @Override
    public void onFail(Object key, String msg) {
        handle(null);
    }
}
