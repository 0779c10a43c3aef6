/*
 * Hosts a two-page ViewPager under a header of two tabs, with MyLocalBookFragment on page 0 and
 * MyBookFragment on page 1. onCreateView inflates the layout, then initViews wires the pager, tab
 * strip, tabs and buttons and opens on page 1, and initStyle restyles the strip afterwards.
 * selectTab keeps the header in step with the page. It colours the active tab text, shows that
 * tab's underline and shows one action button: the add button for local books on page 0, the book
 * button on page 1. Tab clicks move the pager, and page changes call selectTab.
 */
package com.tormevex.etool.book.txtbook;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.tormevex.etool.book.BookForwardHelper;
import com.tormevex.etool.book.MyBookFragment;
import com.tormevex.etool.localbook.LocalBookLauncher;
import com.tormevex.etool.localbook.MyLocalBookFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tencent.mm.sdk.platformtools.Log;

public class TxtBookTabFragment extends Fragment {


    private PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    mPagerAdapter pagerAdapter;
    Fragment currentFragment;
    private TextView localTabText;
    private TextView webTabText;
    private View selectedLine;
    private View selectedLine2;
    private View localTab;
    private View webTab;
    private View addButton;
    private View bookButton;
    private boolean pending=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.txt_booktab, container, false);

        initViews(view);
        initStyle();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {

        viewPager  = (ViewPager) view.findViewById(R.id.txtpager);
        // Uses the child FragmentManager, so the pages belong to this fragment.
        pagerAdapter = new mPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // With only two pages, a limit of 1 keeps both pages alive whichever one is showing.
        viewPager.setOffscreenPageLimit(1);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.txttabs);
        // These colours are set again in initStyle, which runs after initViews, so the indicator
        // ends up white and the selected text main_color.
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);
        tabStrip.setViewPager(viewPager);
        selectedLine = view.findViewById(R.id.selectedLine);
        selectedLine2 = view.findViewById(R.id.selectedLine2);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem builds a new fragment on each call, so this stores a new instance of the
                // selected page's class.
                currentFragment =pagerAdapter.getItem(position);
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        bookButton = view.findViewById(R.id.bkBtn1);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookForwardHelper.toBookTopActivity(getActivity());
            }
        });

        addButton = view.findViewById(R.id.addBtn1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBookLauncher.startLoadLocalBook(getActivity(), "MyLocalBookFragment");
            }
        });

        currentFragment =pagerAdapter.getItem(0);

        localTabText   = (TextView)view.findViewById(R.id.localBookText);
        webTabText  = (TextView)view.findViewById(R.id.webHeadText);

        localTab = view.findViewById(R.id.localTab);
        webTab = view.findViewById(R.id.webTab);

        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // Opens on page 1. selectTab(1) then sets the header to match directly, which is why it
        // comes after localTabText, webTabText and both buttons are found.
        viewPager.setCurrentItem(1);
        selectTab(1);

    }
    /**
     * Any index other than 0 is treated as page 1. Page 0 gives the local tab text main_color,
     * shows selectedLine and the add button. Page 1 mirrors this with selectedLine2 and the book
     * button. The inactive tab text is grey 0xff808080.
     */
    public void selectTab(int index){
        if (index == 0) {
            localTabText.setTextColor(getResources().getColor(R.color.main_color));
            webTabText.setTextColor(0xff808080);
            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);
            bookButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            localTabText.setTextColor(0xff808080);
            webTabText.setTextColor(getResources().getColor(R.color.main_color));
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);
            bookButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
    }
    /**
     * Does nothing with the event it receives.
     */
    public void onEventMainThread(String event) {

    }

    @SuppressLint("ResourceAsColor")
    private void initStyle() {

        // Divider colour 0 is fully transparent, so the dividers do not show.
        tabStrip.setIndicatorColor(Color.WHITE);
        tabStrip.setDividerColor(0);
        tabStrip.setBackgroundColor(Color.WHITE);
        // Heights are given in dp and converted to pixels for the current screen: a 1 dp underline
        // and a 5 dp indicator, which at density 3.0 become 3 and 15 px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.main_color));
        tabStrip.setTextColor(0xffa0a0a0);
        Log.w("ttttttttttt", currentFragment +"====init======="+viewPager+"=");

    }

    class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter calls this whenever it needs to create a page, and each call returns a
            // new fragment.
            return  position == 0 ? new MyLocalBookFragment() :  new MyBookFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position returns the same title, whatever the page.
            return "test";
        }
    }

}
