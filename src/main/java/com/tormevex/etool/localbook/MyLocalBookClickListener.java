/*
 * Click handler that holds a MyLocalBookFragment but whose onClick does nothing, so clicks on any
 * view it is set on have no effect.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class MyLocalBookClickListener implements View.OnClickListener {
    final MyLocalBookFragment fragment;

    MyLocalBookClickListener(MyLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
    }
}
