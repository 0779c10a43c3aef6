/*
 * Hosts two fragments in a ViewPager, with a sliding tab strip and two separate tab buttons above
 * it. Page 0 is QuanziMsgTabFragment and page 1 is TopicTabFragment. A tap on either tab button,
 * or a page change reported through the strip, calls selectTab to restyle the buttons and sets the
 * pager to that page. The add button opens the screen reached through
 * QuanziForwardHelper.toAddTopicActicleActivity.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

public class SocialMsgTabActivity extends EToolFragmentActivity {

    public static boolean isSupportRadio = true;
    private PagerSlidingTabStrip tabs;

    private TextView webHeadText, localBookText;
    ViewPager contentPager;
    private mPagerAdapter adapter;
    private View selectedLine, selectedLine2;
    private View localTab, webTab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socailtabactivity);
        // initView must run first: it finds the strip and applies resource colors, which
        // initTabsValue then partly overrides.
        initView();
        initTabsValue();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loginBack(View v) {
        finish();
    }

    private void initView() {
        contentPager = (ViewPager) findViewById(R.id.socialpager);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With a limit of 1 and only two pages, both fragments stay created while this screen is
        // shown.
        contentPager.setOffscreenPageLimit(1);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.socialtabs);


        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

        // The strip is bound to the pager before its listener is set, so page changes from swiping
        // reach onPageSelected through the strip.
        tabs.setViewPager(contentPager);

        tabs.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes restyle the tab buttons the same way taps do.
                selectTab(position);
                contentPager.setCurrentItem(position);
            }

        });
        selectedLine = findViewById(R.id.selectedLine);
        selectedLine2 = findViewById(R.id.selectedLine2);

        localBookText = (TextView) findViewById(R.id.localBookText);
        webHeadText = (TextView) findViewById(R.id.webHeadText);
        localTab = findViewById(R.id.localTab);
        webTab = findViewById(R.id.webTab);

        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                contentPager.setCurrentItem(1);
            }
        });

        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanziForwardHelper.toAddTopicActicleActivity(SocialMsgTabActivity.this);
            }
        });

        // Starts on page 0 with the first tab button styled as selected.
        selectTab(0);
        contentPager.setCurrentItem(0);
    }

    /**
     * Index 1 highlights the second button and index 0 the first; both selection lines are hidden
     * in either case, and any other index changes nothing.
     */
    public void selectTab(int index) {
        if (index == 1) {
            webHeadText.setTextColor(0xff333333);
            localBookText.setTextColor(0xff808080);
            webHeadText.setBackgroundResource(R.drawable.btn_tab_selected);
            localBookText.setBackgroundColor(0xffffffff);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
        } else if (index == 0) {
            localBookText.setTextColor(0xff333333);
            webHeadText.setTextColor(0xff808080);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            webHeadText.setBackgroundColor(0xffffffff);
            localBookText.setBackgroundResource(R.drawable.btn_tab_selected);
        }
    }

    private void initTabsValue() {
        // These values override the red indicator and black text set from resources in initView,
        // so the indicator becomes white and unselected text becomes light grey.
        tabs.setIndicatorColor(0xffffffff);
        tabs.setDividerColor(0x00000000);

        tabs.setBackgroundColor(0xffffffff);
        // Converts dp to pixels for this screen: on a density of 2 the underline is 2px and the
        // indicator 10px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));

        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffa0a0a0);
    }

    /**
     * The state adapter builds a new fragment each time getItem is called for a page; a position
     * other than 0 or 1 returns null, but getCount limits the pager to those two.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new QuanziMsgTabFragment();
            } else if (position == 1) {
                fragment = new TopicTabFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Both pages return the same title, so both tabs on the strip show the same text.
            return "示例课堂";
        }
    }


}
