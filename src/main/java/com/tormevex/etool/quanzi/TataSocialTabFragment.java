/*
 * Embeds the same two-page social view as a fragment: QuanziMsgTopFragment on page 0 and
 * TopicTopFragment on page 1. The page fragments are nested in this fragment. onCreateView
 * inflates the layout, wires the pager, tab strip, header tabs and add button, and then applies
 * the strip colors. Unlike the activity version it opens on page 1, and it uses the hosting
 * activity for navigation. Header clicks move the pager, and page-selected events from the strip
 * restyle the header through selectTab.
 */
package com.tormevex.etool.quanzi;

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
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.user.UserDataMan;

public class TataSocialTabFragment  extends Fragment {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without attaching it to container, because the fragment framework
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.socailtab, container, false);
        initView(view);
        // This must follow initView: it needs tabs to be assigned, and it overrides the resource
        // colors set there.
        initTabsValue();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        contentPager = (ViewPager) view.findViewById(R.id.socialpager);

        // The adapter uses this fragment's child fragment manager, so the page fragments belong
        // to this fragment.
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // Two pages with an offscreen limit of 1 keep both page fragments alive.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.socialtabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

        tabs.setViewPager(contentPager);
        // Only page selection is handled. Swiping updates the header highlight the same way a
        // header tap does.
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

        selectedLine = view.findViewById(R.id.selectedLine);
        selectedLine2 = view.findViewById(R.id.selectedLine2);
        localBookText = (TextView) view.findViewById(R.id.localBookText);
        webHeadText = (TextView) view.findViewById(R.id.webHeadText);

        localTab = view.findViewById(R.id.localTab);
        webTab = view.findViewById(R.id.webTab);

        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        view.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user counts as signed out. A toast asks the user to log in, and the
                // hosting activity is sent to third-party login instead of the topic editor.
                if (UserDataMan.getUserDataMan().getUser() != null) {
                    // getActivity() supplies the Context for navigation, so this click must happen
                    // while the fragment is attached.
                    QuanziForwardHelper.toAddTopicActicleActivity(getActivity());
                } else {
                    ToastUtils.show("请先登录,再发布话题");
                    UserForwardHelper.toThirdLoginActivity(getActivity());
                }
            }
        });

        // The header is styled for page 1 directly, then the pager is moved there. The fragment
        // therefore opens on the topic page rather than page 0.
        selectTab(1);
        contentPager.setCurrentItem(1);

    }

    /**
     * Index 1 highlights the web header and index 0 highlights the local one, by swapping dark and
     * grey text and the selected background. Any other index leaves the header unchanged. Both
     * selected lines end up hidden in either branch.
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
     * Runs after initView and replaces its strip colors: a white indicator and background, a
     * transparent divider, dark selected text and grey normal text.
     */
    private void initTabsValue() {
        tabs.setIndicatorColor(0xffffffff);
        tabs.setDividerColor(0x00000000);

        tabs.setBackgroundColor(0xffffffff);
        // getResources() requires the fragment to be attached, which holds during onCreateView.
        // One dp becomes 3 px at density 3.0, and the 5 dp indicator becomes 15 px.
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

            // Only positions 0 and 1 get a fragment, matching the count of 2 returned by getCount.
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
            // Every page shares this single title.
            return "示例学堂";
        }
    }
}
