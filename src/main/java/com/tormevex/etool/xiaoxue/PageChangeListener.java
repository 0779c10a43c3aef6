/*
 * Keeps ImageClickReadTabActivity's page selection in step with the ViewPager by forwarding each
 * newly selected position; scroll progress and scroll state changes are ignored.
 */
package com.tormevex.etool.xiaoxue;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener{
    final ImageClickReadTabActivity activity;


    @Override
    public void onPageSelected(int position) {
        activity.selectPageIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    PageChangeListener(ImageClickReadTabActivity activity) {
        this.activity = activity;
    }
}
