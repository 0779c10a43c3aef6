/*
 * Keeps the activity in step with its pager. When a page is selected, it stores that position's
 * fragment from pagerAdapter as currentFragment, then calls selectTab with the same index. Scroll
 * callbacks are ignored.
 */
package com.tormevex.etool.localbook;

import android.support.v4.view.ViewPager;

class LoadPageChangeListener implements ViewPager.OnPageChangeListener {
    final LoadLocalBookActivity activity;

    LoadPageChangeListener(LoadLocalBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentFragment = activity.pagerAdapter.getItem(position);
        activity.selectTab(position);
    }
}
