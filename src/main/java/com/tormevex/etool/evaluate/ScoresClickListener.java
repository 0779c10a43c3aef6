/*
 * Click handler for the detail header's scores button: it keeps the activity it was built with and
 * shows a fixed toast message on each click.
 */
package com.tormevex.etool.evaluate;

import android.view.View;

import com.tormevex.etool.util.ToastUtil;

class ScoresClickListener implements View.OnClickListener {
    final ListenEvaluateDetailActivity activity;

    ScoresClickListener(ListenEvaluateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.show("challage");
    }
}
