/*
 * Routes both HttpModuleHandleListener callbacks through readDataCallback, so a subclass that
 * overrides it also sees the failure message, while one that overrides only handle gets the cast
 * result.
 */
package com.tormevex.etool.etata;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Listener of a TataDataMan request. Every reply reaches readDataCallback(result, message), with a
 * null result on failure; by default that hands the result on to handle. Callers override
 * whichever of the two suits them.
 */
public abstract class DataCallback<T> implements HttpModuleHandleListener<T> {

    /**
     * The cast is unchecked; msg is null on success.
     */
    @SuppressWarnings("unchecked")
    public void readDataCallback(Object object, String msg) {
        handle((T) object);
    }

    public void handle(T result) {
    }

    @Override
    public void onComplete(Object key, T result) {
        readDataCallback(result, null);
    }

    @Override
    public void onFail(Object key, String msg) {
        readDataCallback(null, msg);
    }
}
