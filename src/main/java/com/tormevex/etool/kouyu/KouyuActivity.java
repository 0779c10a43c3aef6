/*
 * Builds in code a tab bar above a ViewPager of four fragment pages, and tab i matches page i by
 * its index in TITLES. A tab click goes through changePage and a swipe through onPageSelected, and
 * both end in markTab, so the highlighted tab follows the shown page. Other code can switch pages
 * through the public changePage.
 */
package com.tormevex.etool.kouyu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;

/**
 * The spoken-English section: pages for practice (the home), the course index, the articles to
 * dub and the latest dubbings, under a row of tabs.
 */
public class KouyuActivity extends EToolFragmentActivity {

    private static final String[] TITLES = {"练习", "课程", "配音", "配音秀"};

    private ViewPager viewPager;
    /**
     * One view per title, filled in onCreate; markTab expects every slot to be set.
     */
    private final TextView[] tabs = new TextView[TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabBar = new LinearLayout(this);
        tabBar.setBackgroundColor(getResources().getColor(R.color.main_color));
        // 44 dp in pixels, e.g. 132 px at density 3.0.
        int tabHeight = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            final int page = i;
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(page);
                }
            });
            tabs[i] = tab;
            // Width 0 and weight 1 give each of the four tabs an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, tabHeight, 1));
        }
        root.addView(tabBar);

        viewPager = new ViewPager(this);
        // FragmentPagerAdapter tags its fragments with the container's id, so the pager needs one.
        viewPager.setId(View.generateViewId());
        // A limit of 4 keeps all other pages alive, so no page's view is torn down when the user
        // leaves it.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The pager opens on page 0 without reporting onPageSelected, so the first tab is
        // highlighted by hand.
        markTab(0);
    }

    /** Shows page index: 0 practice, 1 courses, 2 articles to dub, 3 latest dubbings. */
    public void changePage(int index) {
        viewPager.setCurrentItem(index);
        markTab(index);
    }

    private void markTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is opaque white; the others are white at alpha 0xb3, about 70%
            // opaque.
            tabs[i].setTextColor(i == index ? 0xffffffff : 0xb3ffffff);
        }
    }

    private static class PageAdapter extends FragmentPagerAdapter {

        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past 2 gets the dubbing-share page; getCount keeps positions within
            // 0-3.
            switch (position) {
                case 0:
                    return new KouyuIndexFragment();
                case 1:
                    return new KouyuCourseFragment();
                case 2:
                    return new KouyuMatchVoiceFragment();
                default:
                    return new PeiyinShareTopFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}
