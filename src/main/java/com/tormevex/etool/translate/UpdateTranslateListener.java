package com.tormevex.etool.translate;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Listener of the UpdateTranslateHandler upload: the translation is already in the local history,
 * so the outcome is only logged.
 */
class UpdateTranslateListener implements HttpModuleHandleListener {
    final TranslateDataMan dataMan;

    UpdateTranslateListener(TranslateDataMan dataMan) {
        this.dataMan = dataMan;
    }

    @Override
    public void onFail(Object tag, String msg) {
        Log.w("TranslateDataMan", "update translate failed: " + msg);
    }

    @Override
    public void onComplete(Object tag, Object data) {
        Log.d("TranslateDataMan", "update translate: " + data);
    }
}
