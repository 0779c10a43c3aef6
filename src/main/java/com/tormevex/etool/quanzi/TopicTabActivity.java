/*
 * Shows a two-page topic screen: a ViewPager with TopicLastestFragment at position 0 and
 * TopicCategoryFragment at position 1, plus a PagerSlidingTabStrip and a separate pair of header
 * tabs that both follow the pager. Clicking a header tab moves the pager, and each page change
 * comes back through onPageSelected to selectTab, which recolours the header text and swaps the
 * underline views. The add button opens AddTopicActicleActivity. initView must run before
 * initTabsValue, because the strip is set up in initView and initTabsValue then overrides several
 * of the colours set there.
 */
package com.tormevex.etool.quanzi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

public class TopicTabActivity extends EToolFragmentActivity {
    private PagerSlidingTabStrip tabs;
    private mPagerAdapter adapter;
    ViewPager contentPager;
    /**
     * Clickable header areas; localTab drives page 0 and webTab page 1.
     */
    private View localTab;
    private View webTab;

    /**
     * selectedLine underlines the page 0 header and selectedLine2 the page 1 header; selectTab
     * keeps exactly one of them visible.
     */
    private View selectedLine;
    private View selectedLine2;
    private TextView localBookText;
    private TextView webHeadText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initView looks up every view by id in it.
        setContentView(R.layout.topic_tab_activity);
        initView();
        initTabsValue();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        contentPager = (ViewPager) findViewById(R.id.tpager);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With a limit of 1 and only two pages, the page next to the current one is kept alive, so
        // both fragments stay attached while the user switches tabs.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.ttabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        // The strip is bound to the pager before the listener is added; the listener is registered
        // on the strip, and page selections reach selectTab through it.
        tabs.setViewPager(contentPager);
        tabs.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);

            }
        });

        selectedLine = findViewById(R.id.selectedLine);
        selectedLine2 = findViewById(R.id.selectedLine2);
        localBookText = (TextView) findViewById(R.id.localBookText);
        webHeadText = (TextView) findViewById(R.id.webHeadText);

        localTab = findViewById(R.id.localTab);
        webTab = findViewById(R.id.webTab);
        localTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the pager is moved here; the header update follows through onPageSelected,
                // so clicks and swipes share one path.
                contentPager.setCurrentItem(0);
            }
        });
        webTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(1);
            }
        });

        findViewById(R.id.addBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TopicTabActivity.this, AddTopicActicleActivity.class);
                startActivity(intent);
            }
        });

        // ViewPager does not report the page it starts on through onPageSelected, so the header
        // state for page 0 is set directly.
        selectTab(0);
        contentPager.setCurrentItem(0);
    }

    /**
     * Any index other than 0 or 1 leaves the header unchanged. The selected label gets main_color
     * and the other one opaque grey 0xFF808080.
     */
    public void selectTab(int index) {
        if (index == 0) {
            localBookText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xFF808080);
            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);
        } else if (index == 1) {
            webHeadText.setTextColor(getResources().getColor(R.color.main_color));
            localBookText.setTextColor(0xFF808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);
        }
    }

    private class mPagerAdapter extends FragmentStatePagerAdapter {
        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 and 1 return null; getCount keeps the pager from asking for
            // them. A new fragment is created on every call, and FragmentStatePagerAdapter
            // restores saved state into it.
            Fragment fragmetn = null;
            if (position == 0) {
                fragmetn = new TopicLastestFragment();
            } else if (position == 1) {
                fragmetn = new TopicCategoryFragment();
            }

            return fragmetn;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "示例应用";
            } else {
                return "示例应用";
            }
        }
    }

    private void initTabsValue() {
        // These calls replace the red indicator, divider and text colours set in initView, so they
        // only take effect because onCreate runs this method afterwards.
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);

        tabs.setBackgroundColor(Color.WHITE);
        // dp values become pixels through the display density, then the cast truncates: at density
        // 2.0, 1 dp gives 2 px and 5 dp gives 10 px; at 0.75, 1 dp gives 0.75, which casts to 0.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(0xFF333333);
        tabs.setTextColor(0xFFA0A0A0);

    }
}
