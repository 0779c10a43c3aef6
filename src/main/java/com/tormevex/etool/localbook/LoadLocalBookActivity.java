/*
 * Hosts two pages, the letter-ordered and time-ordered lists, in a ViewPager, both built with the
 * "fromWhere" intent extra. A custom two-tab header is kept in step with the pager through
 * selectTab. LocalBookScanner.scanAsync runs on the first onResume only, and onDestroy calls
 * LocalBookScanner.startScan. styleTabStrip runs after initViews, so its colors override those set
 * from resources.
 */
package com.tormevex.etool.localbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class LoadLocalBookActivity extends SwipeBackActivity {

    /**
     * Static, so each onCreate replaces them; the fragments list holds the same instances.
     */
    private static TimeLocalBookFragment timeFragment;
    private static LetterLocalBookFragment letterFragment;

    ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    FragmentTabAdapter pagerAdapter;
    Fragment currentFragment;

    private TextView autoScanText;
    private TextView manualAddText;
    private View autoScanLine;
    private View manualAddLine;
    private View autoScanTab;
    private View manualAddTab;

    private List<Fragment> fragments;

    private boolean initialized = false;
    /**
     * Ensures the scan starts once per activity instance, not on every return to the screen.
     */
    private boolean firstResume = true;

    private String fromWhere = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_local_book);

        this.initViews();

        styleTabStrip();

    }

    private void startBookLoading() {
        LocalBookScanner.getInstance().scanAsync();
    }

    private void stopBookLoading() {
        LocalBookScanner.getInstance().startScan();
    }

    @Override
    public void onDestroy() {
        stopBookLoading();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 返回
     */
    public void loginBack(View v) {
        // finish() leads to onDestroy and its startScan call.
        finish();
    }

    /**
     * Serves the pre-built fragments by position and does not create any of its own.
     */
    class FragmentTabAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

        public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the end yields null.
            if(position >= fragments.size()){
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "test";
        }
    }

    private void initViews() {

        Intent it = getIntent();
        fromWhere = it.getStringExtra("fromWhere");

        pager = (ViewPager) findViewById(R.id.pager);

        fragments = new ArrayList<Fragment>(2);
        letterFragment = new LetterLocalBookFragment(this.fromWhere);
        timeFragment = new TimeLocalBookFragment(this.fromWhere);
        fragments.add(letterFragment);
        fragments.add(timeFragment);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the 2 pages, so both stay created while the user switches between
        // them.
        pager.setOffscreenPageLimit(4);

        this.autoScanLine = findViewById(R.id.selectedLine);
        this.manualAddLine = findViewById(R.id.selectedLine2);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);

        tabStrip.setViewPager(pager);
        // The strip is bound to the pager first; page-change events then reach
        // LoadPageChangeListener through the strip.
        tabStrip.setOnPageChangeListener(new LoadPageChangeListener(this));

        TextView completedButton = (TextView) findViewById(R.id.btn_completed);
        completedButton.setOnClickListener(new LoadCompletedClickListener(this));

        currentFragment = pagerAdapter.getItem(0);

        autoScanText = (TextView) findViewById(R.id.autoScanLocalBookText);
        manualAddText = (TextView) findViewById(R.id.manualAddLocalBookTabText);
        autoScanTab = findViewById(R.id.autoScanLocalBookTab);
        manualAddTab = findViewById(R.id.manualAddLocalBookTab);
        autoScanTab.setOnClickListener(new FirstTabClickListener(this));
        manualAddTab.setOnClickListener(new SecondTabClickListener(this));

        // Pager and custom tabs both start on page 0 so they agree.
        pager.setCurrentItem(0);
        selectTab(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            this.startBookLoading();
        }
    }

    public void onTextChanged(String text) {
    }

    /**
     * 0 highlights the first tab; any other value highlights the second. 0xFF808080 is opaque
     * grey.
     */
    public void selectTab(int index) {
        if (index == 0) {
            autoScanText.setTextColor(getResources().getColor(R.color.main_color));
            manualAddText.setTextColor(0xFF808080);
            autoScanLine.setVisibility(View.VISIBLE);
            manualAddLine.setVisibility(View.GONE);
        } else {
            autoScanText.setTextColor(0xFF808080);
            manualAddText.setTextColor(getResources().getColor(R.color.main_color));
            autoScanLine.setVisibility(View.GONE);
            manualAddLine.setVisibility(View.VISIBLE);
        }
    }

    private void styleTabStrip() {

        // Replaces the red indicator and the resource divider color set in initViews with white
        // and fully transparent.
        tabStrip.setIndicatorColor(0xFFFFFFFF);
        tabStrip.setDividerColor(0x00000000);
        tabStrip.setBackgroundColor(0xFFFFFFFF);

        // Converts dp to pixels, e.g. 1 dp at density 2.0 gives 2 px; the 0 dp indicator height
        // hides the indicator.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));

        tabStrip.setSelectedTextColor(0xFF333333);
        tabStrip.setTextColor(0xFFA0A0A0);

    }

}
