/*
 * Click handler that only opens the fragment's chooser dialog through showJiaocaiDialog.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final XiaoxueCategoryFragment fragment;

    ReloadClickListener(XiaoxueCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showJiaocaiDialog();
    }
}
