/*
 * Hosts four listening pages in a ViewPager, under a custom header of four tabs and a search
 * button. initView builds the pager and the PagerSlidingTabStrip and wires each header tab to one
 * page index. It also routes page changes to selectTab, which colours the chosen tab's text and
 * shows only that tab's underline. initTabsValue then restyles the strip. Pages are created on
 * demand by mPagerAdapter.getItem and, as with any state pager adapter, can be destroyed and
 * recreated as the user moves away and back.
 */
package com.tormevex.etool.etata;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenFmCategoryFragment;
import com.tormevex.etool.listen.NewListenCategoryFragment;
import com.tormevex.etool.radio.RadioMallFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

public class ListenFullTabFragment extends Fragment {
    private PagerSlidingTabStrip tabs;
    ViewPager contentPager;
    private mPagerAdapter adapter;

    private View localTab;
    private View webTab;
    private View tab4;

    private View strongTab;
    private TextView localBookText;
    private TextView webHeadText;
    private TextView tabText4;
    private TextView strongHeadText;

    private View selectedLine;
    private View selectedLine2;
    private View selectedLine3;
    private View selectedLine4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.listenfulltypetab, container, false);
        initView(view);
        // Runs after initView, so the indicator, divider and text colours set here are applied
        // after the resource colours set there.
        initTabsValue();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        contentPager = (ViewPager) view.findViewById(R.id.listentypepager);
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive. Pages farther away are torn down
        // and rebuilt from getItem when the user comes back to them.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.listentypetabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

        tabs.setViewPager(contentPager);
        // Registered on the strip after setViewPager. Page selections the strip reports, whether
        // from swipes or from header taps, update the custom header through selectTab.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                ListenFullTabFragment.this.selectTab(position);
            }
        });
        View titleSeparator = view.findViewById(R.id.title_separator);
        // The separator is visible only below Android 5.0 (API 21) and hidden from then on.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            titleSeparator.setVisibility(View.VISIBLE);
        } else {
            titleSeparator.setVisibility(View.GONE);
        }

        selectedLine = view.findViewById(R.id.selectedLine);
        selectedLine2 = view.findViewById(R.id.selectedLine2);
        selectedLine3 = view.findViewById(R.id.selectedLine3);
        selectedLine4 = view.findViewById(R.id.selectedLine4);

        localBookText = (TextView) view.findViewById(R.id.localBookText);
        webHeadText = (TextView) view.findViewById(R.id.webHeadText);
        strongHeadText = (TextView) view.findViewById(R.id.strongHeadText);
        tabText4 = (TextView) view.findViewById(R.id.tabText4);

        localTab = view.findViewById(R.id.localTab);
        webTab = view.findViewById(R.id.webTab);
        strongTab = view.findViewById(R.id.strongTab);
        tab4 = view.findViewById(R.id.tab4);

        // Header tabs map to pages in order: localTab to 0, webTab to 1, strongTab to 2 and tab4
        // to 3, matching the fragments built in getItem.
        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(1);
            }
        });

        strongTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(2);
            }
        });

        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(3);
            }
        });
        View querBtn = view.findViewById(R.id.queryBtn);
        querBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//搜索
                // Search is not handled here; the button only posts SearchHandler.TYPE_OPEN on
                // EToolEventBus for whatever subscribes to it.
                EToolEventBus.post(SearchHandler.TYPE_OPEN);
            }
        });

        // selectTab(0) is called directly so the header shows the first tab as selected from the
        // start, without waiting for a page-change callback.
        selectTab(0);
        contentPager.setCurrentItem(0);
    }

    /**
     * Exactly one tab text gets main_color and exactly one underline is visible; the rest are grey
     * 0xFF808080 and hidden. Any position other than 0, 1 or 2, a negative one included, selects
     * the fourth tab.
     */
    public void selectTab(int positon) {
        if (positon == 0) {
            localBookText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xFF808080);
            tabText4.setTextColor(0xFF808080);
            strongHeadText.setTextColor(0xFF808080);

            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);
            selectedLine3.setVisibility(View.GONE);
            selectedLine4.setVisibility(View.GONE);
        } else if (positon == 1) {
            webHeadText.setTextColor(getResources().getColor(R.color.main_color));
            strongHeadText.setTextColor(0xFF808080);
            tabText4.setTextColor(0xFF808080);
            localBookText.setTextColor(0xFF808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);
            selectedLine3.setVisibility(View.GONE);
            selectedLine4.setVisibility(View.GONE);
        } else if (positon == 2) {
            strongHeadText.setTextColor(getResources().getColor(R.color.main_color));
            tabText4.setTextColor(0xFF808080);
            webHeadText.setTextColor(0xFF808080);
            localBookText.setTextColor(0xFF808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            selectedLine3.setVisibility(View.VISIBLE);
            selectedLine4.setVisibility(View.GONE);
        } else {
            strongHeadText.setTextColor(0xFF808080);
            tabText4.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xFF808080);
            localBookText.setTextColor(0xFF808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            selectedLine3.setVisibility(View.GONE);
            selectedLine4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes are given in dp and converted to pixels for the screen density, so the 5 dp indicator
     * is 10 px at density 2.0.
     */
    private void initTabsValue() {
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(0xFF333333);
        tabs.setTextColor(0xFFA0A0A0);
    }

    /**
     * Each getItem call builds a new fragment, so a page's state survives only through the state
     * that FragmentStatePagerAdapter saves.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {


        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Indexes outside 0 to 3 yield null, but the pager never asks for them because
            // getCount returns 4.
            Fragment fragment = null;
            if (i == 0) {
                fragment = new ListenTopFragment();
            } else if (i == 1) {
                fragment = new NewListenCategoryFragment();
            } else if (i == 2) {
                fragment = new RadioMallFragment();
            } else if (i == 3) {
                fragment = new ListenFmCategoryFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same title text.
            return "示例应用";
        }
    }

}
