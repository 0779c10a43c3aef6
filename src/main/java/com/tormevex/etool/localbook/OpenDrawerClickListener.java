package com.tormevex.etool.localbook;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class OpenDrawerClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    OpenDrawerClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the controls first so they do not stay on screen behind the drawer, then opens the
     * chapter list with the current chapter highlighted.
     */
    public void onClick(View view) {
        activity.hideControls();

        activity.drawerLayout.openDrawer(android.support.v4.view.GravityCompat.START);

        // Unlocking lets the drawer be closed with a swipe as well.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, android.support.v4.view.GravityCompat.START);

        activity.highlightChapterAt(activity.chapterIndex);
    }
}
