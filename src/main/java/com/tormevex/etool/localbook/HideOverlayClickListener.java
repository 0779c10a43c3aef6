/*
 * Hides the bottom control bar and opens the word-size popup anchored to the word-size button.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class HideOverlayClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    HideOverlayClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.bottomContainer.setVisibility(View.GONE);
        // The bar is hidden first so the popup is not shown on top of it.
        activity.showWordSizePopup(activity.wordSizeButton, 0, 0, 0);
    }
}
