/*
 * Folds HttpModuleHandleListener's two callbacks into one handle call; the key and the failure
 * message are dropped, so a null result is the only sign of failure.
 */
package com.tormevex.etool.etata;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Listener of a TataDataMan request that gets the converted result in one call: handle(result) on
 * success, handle(null) on failure.
 */
public abstract class Callback<T> implements HttpModuleHandleListener<T> {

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
