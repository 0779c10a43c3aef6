/*
 * Toggles the page settings panel from the browser toolbar. It hides the other panels first.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class BrowserToolbarClickListener implements View.OnClickListener {
    final NewLocalBookBrowserActivity activity;

    BrowserToolbarClickListener(NewLocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hidePanels();
        if (activity.pageSettingsView.getVisibility() == View.VISIBLE) {
            activity.pageSettingsView.setVisibility(View.GONE);
        } else {
            activity.pageSettingsView.setVisibility(View.VISIBLE);
            // Each time the panel opens, the chapter list is synced to the chapter being read.
            activity.selectChapterAt(activity.currentPosition);
        }
    }
}
