/*
 * Hosts a two-page ViewPager, with a QuanziMsgTopFragment on page 0 and a TopicTopFragment on page
 * 1. A PagerSlidingTabStrip and two custom header tabs both switch between the pages. Header
 * clicks move the pager, and page changes reported through the strip's listener call selectTab,
 * which restyles the header to match. onCreate must run initView before initTabsValue, because
 * initTabsValue replaces colors that initView set from resources. An add button opens topic
 * creation for a signed-in user and sends anyone else to login.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.user.UserDataMan;

public class TataSocialTabActivity extends EToolFragmentActivity {
    ViewPager contentPager;
    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private View localTab;
    private View webTab;
    private View selectedLine;
    private View selectedLine2;
    private TextView localBookText;
    private TextView webHeadText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socailtab_activity);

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

    private void initView() {
        contentPager = (ViewPager) this.findViewById(R.id.socialpager);

        // The activity's support fragment manager owns the page fragments.
        // FragmentStatePagerAdapter may destroy and later recreate a page's fragment through
        // getItem.
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With only two pages, an offscreen limit of 1 keeps the other page's fragment alive while
        // one is showing.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) this.findViewById(R.id.socialtabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

        tabs.setViewPager(contentPager);
        // Only onPageSelected does work. It keeps the custom header in step when the user swipes
        // instead of tapping a header tab.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
        });

        selectedLine = this.findViewById(R.id.selectedLine);
        selectedLine2 = this.findViewById(R.id.selectedLine2);
        localBookText = (TextView) this.findViewById(R.id.localBookText);
        webHeadText = (TextView) this.findViewById(R.id.webHeadText);

        localTab = this.findViewById(R.id.localTab);
        webTab = this.findViewById(R.id.webTab);

        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header tabs only move the pager. Their styling follows from the
                // page-selected callback.
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        this.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user is treated as signed out. The user sees a login-prompt toast and is
                // sent to third-party login instead of the topic editor.
                if (UserDataMan.getUserDataMan().getUser() != null) {
                    QuanziForwardHelper.toAddTopicActicleActivity(TataSocialTabActivity.this);
                } else {
                    ToastUtils.show("请先登录,再发布话题");
                    UserForwardHelper.toThirdLoginActivity(TataSocialTabActivity.this);
                }
            }
        });

        // The pager already sits on page 0, so the header is styled directly here instead of
        // waiting for a page-selected event.
        selectTab(0);
        contentPager.setCurrentItem(0);

    }

    /**
     * Index 1 darkens the web header text and gives it the selected background, and index 0 does
     * the same for the local text. Any other index changes nothing. Both branches hide both
     * selected lines, so neither line is visible after any call.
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

    /**
     * Overrides the resource colors set in initView: a white indicator on a white strip, a
     * transparent divider, dark selected text and grey normal text.
     */
    private void initTabsValue() {
        tabs.setIndicatorColor(0xffffffff);
        tabs.setDividerColor(0x00000000);

        tabs.setBackgroundColor(0xffffffff);
        // Heights are given in dp and cast to whole pixels. At density 3.0 that gives a 3 px
        // underline and a 15 px indicator.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics()));

        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffa0a0a0);

    }


    private class mPagerAdapter extends FragmentStatePagerAdapter {


        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;

            // Any position other than 0 or 1 would return null, but getCount keeps the pager to
            // those two.
            if (position == 0) {
                f = new QuanziMsgTopFragment();
            } else if (position == 1) {
                f = new TopicTopFragment();
            }

            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Both pages get the same title.
            return "示例学堂";
        }
    }

}
