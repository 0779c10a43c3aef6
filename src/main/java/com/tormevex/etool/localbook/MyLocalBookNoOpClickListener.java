/*
 * A click listener that does nothing. Setting it makes a view take clicks without any effect.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class MyLocalBookNoOpClickListener implements View.OnClickListener {
    final MyLocalBookFragment fragment;

    MyLocalBookNoOpClickListener(MyLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
