/*
 * Click listener that FloatViewService attaches to the floating button, keeping a reference to
 * that service.
 */
package com.tormevex.rtool.tuyatool;

import android.view.View;

class FloatClickListener implements View.OnClickListener {
    final FloatViewService service;

    FloatClickListener(FloatViewService tuyaService) {
        this.service = tuyaService;
    }

    @Override
    public void onClick(View v) {

    }
}
