/*
 * Builds an AjaxStatus for each reply so subclasses can use android-query's status checks: code
 * 200 with "OK" on success, NETWORK_ERROR with the failure message otherwise. isRefresh is always
 * false here.
 */
package com.tormevex.etool.etata;

import com.androidquery.callback.AjaxStatus;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Listener in the android-query style: callback(status, result, isRefresh), where status carries
 * 200 on success or a network error with its message, and result is null on failure.
 */
public abstract class TataServiceCallbackBase<T> implements HttpModuleHandleListener<T> {

    public abstract void callback(AjaxStatus status, T result, boolean isRefresh);

    @Override
    public void onComplete(Object key, T result) {
        callback(new AjaxStatus(200, "OK"), result, false);
    }

    @Override
    public void onFail(Object key, String msg) {
        callback(new AjaxStatus(AjaxStatus.NETWORK_ERROR, msg), null, false);
    }
}
