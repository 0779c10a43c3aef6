package com.tormevex.etool.translate;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Listener of the UpdateTranslateHandler upload: the translation is already in the local history,
 * so the outcome is only logged.
 */
class TranslateDataMan$1 implements HttpModuleHandleListener {
    final TranslateDataMan this$0;

    TranslateDataMan$1(TranslateDataMan dataMan) {
        this.this$0 = dataMan;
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
