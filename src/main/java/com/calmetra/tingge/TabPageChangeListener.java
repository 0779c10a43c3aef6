/*
 * Keeps Tabhome in step with its pager. When a page is selected, it records that page's fragment
 * as currentFragment and updates the tab bar through selectTab. The scroll callbacks do nothing.
 */
package com.calmetra.tingge;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final Tabhome tabhome;

    TabPageChangeListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabhome.currentFragment = tabhome.adapter.getItem(position);
        tabhome.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
