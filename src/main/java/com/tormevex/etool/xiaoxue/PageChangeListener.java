package com.tormevex.etool.xiaoxue;

import android.support.v4.view.ViewPager;

/**
 * Only page selection is forwarded to the activity. Scroll and scroll-state callbacks are ignored.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener{
    final ImageClickReadTabActivity activity;


    @Override
    public void onPageSelected(int arg0) {
        activity.selectPageIndex(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    PageChangeListener(ImageClickReadTabActivity activity) {
        this.activity = activity;
    }
}
