/*
 * Drawer callbacks for LocalBookBrowserActivity; only opening and closing act, while slides and
 * state changes are ignored.
 */
package com.tormevex.etool.localbook;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps the reader's chapter drawer in step: opening it reloads the bookmarks, so ones added since
 * show up; closing it locks it again, so page swipes never pull it open (the page button unlocks
 * it when it opens the drawer).
 */
class ReaderDrawerListener implements DrawerLayout.DrawerListener {
    final LocalBookBrowserActivity activity;

    ReaderDrawerListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Runs on every open, so each opening shows a freshly loaded bookmark list.
        activity.refreshBookMarks();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Locks only the START drawer; while locked, an edge swipe cannot open it until code
        // unlocks it again.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
