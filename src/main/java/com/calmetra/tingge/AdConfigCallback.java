/*
 * Receives the outcome of a slot config request and writes one log line for either outcome;
 * nothing else reads or changes state here.
 */
package com.calmetra.tingge;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * Result of the splash's ad slot config load. AdMgr has already stored the configs when this is
 * called, and the splash does not wait for it, so it only logs.
 */
class AdConfigCallback implements HttpModuleHandleListener {
    final MainActivity activity;

    AdConfigCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object key, Object result) {
        // A result that is not a List logs a count of 0 instead of failing the cast.
        Log.i("ads", "slot configs loaded: " + (result instanceof List ? ((List) result).size() : 0));
    }

    @Override
    public void onFail(Object key, String msg) {
        Log.i("ads", "slot configs not loaded: " + msg);
    }
}
