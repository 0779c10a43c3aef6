/*
 * Click handler that opens the category dialog on XiaoxueJiaoCaiByCategoryActivity; all dialog
 * logic stays in showCategoryDialog.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

class JiaoCaiClickListener implements View.OnClickListener {
    final XiaoxueJiaoCaiByCategoryActivity activity;

    JiaoCaiClickListener(final XiaoxueJiaoCaiByCategoryActivity xiaoxueJiaoCaiByCategoryActivity) {
        this.activity = xiaoxueJiaoCaiByCategoryActivity;
    }

    public void onClick(View v) {
        this.activity.showCategoryDialog();
    }
}
