/*
 * Page-change listener that can also be bound to a ViewPager, take another page-change listener,
 * set the current item, show a page and reset.
 */
package com.tormevex.etool.view;

import android.support.v4.view.ViewPager;

public interface JazzyPageChangeListener extends  ViewPager.OnPageChangeListener{
    void setViewPager(ViewPager viewPager);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener l);

    void setCurrentItem(int item);

    void showPage(ViewPager pager, int position);

    void reset();
}
