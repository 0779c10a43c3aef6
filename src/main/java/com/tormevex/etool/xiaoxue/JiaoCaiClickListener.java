package com.tormevex.etool.xiaoxue;

import android.view.View;

/**
 * Opens the category chooser dialog of the activity.
 */
class JiaoCaiClickListener implements View.OnClickListener {
    final XiaoxueJiaoCaiByCategoryActivity hehe;

    JiaoCaiClickListener(final XiaoxueJiaoCaiByCategoryActivity xiaoxueJiaoCaiByCategoryActivity) {
        this.hehe = xiaoxueJiaoCaiByCategoryActivity;
    }

    public void onClick(View v) {
        this.hehe.showCategoryDialog();
    }
}
