/*
 * Hosts a pager of listening fragments for one ListenActicle taken from the "la" intent extra,
 * with a row of four tab labels drawn beside the pager strip. The article picks the layout. A
 * followRead() article gets four pages, an article with content gets three, and one with empty
 * content gets a single page with every label hidden and a black header. Page changes and label
 * clicks both end in selectTab, which recolors the labels, and several actions reach the listening
 * page through the static ListenerBrowserFragment.listenBrowserFragment. The running activity is
 * published in the static instance field so the forward helper can close it before opening another
 * article, and a static finish listener is told each time it finishes.
 */
package com.tormevex.etool.listen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.question.QuestionDetailFragment;
import com.tormevex.etool.readfollow.FollowReadBrowserFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.wordbook.WordListFragment;

public class ListenerBrowserTabActivity extends EToolFragmentActivity {
    /**
     * Callback run from finish() with the closing activity as its context. Only one listener is
     * kept, in a static field, so it applies to every instance.
     */
    public interface ListenFinishListener{
        void finish(Context context);
    }

    /**
     * Set at the end of onCreate. ListenerBrowserTabForwardHelper._open reads it to finish the
     * running screen and then sets it to null.
     */
    public static ListenerBrowserTabActivity instance;

    /**
     * Pager adapter whose page count and fragments follow the current article's layout.
     */
    mPagerAdapter adapter;
    Fragment currentTab;
    ViewPager contentPager;

    private RelativeLayout headBar;
    private TextView mTab1, mTab2, mTab3,mTab4;
    private View moreBtn;

    /**
     * Read once in onCreate. initView, the adapter, selectTab and getTitles all consult it, so it
     * must be set before initView runs.
     */
    ListenActicle news;
    private PagerSlidingTabStrip tabs;

    /**
     * Comment count shown in the settings dialog. It stays empty until refreshCommentNum completes
     * with a non-empty result.
     */
    String count = "";
    /**
     * Makes refreshCommentNum run on the first onResume only, not on each return to the screen.
     */
    private boolean isFirst = true;

    private static ListenFinishListener finishListener;
    /**
     * Markers next to the labels; selectTab shows the one beside the highlighted label.
     */
    private TextView tabpoint1;
    private TextView tabpoint2;
    private TextView tabpoint3;
    private TextView tabpoint4;
    /**
     * Container views hidden together with their labels when a layout drops a tab.
     */
    private View index_tab1;
    private View index_tab2;
    private View index_tab3;
    private View index_tab4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listenerbrowsertab);
        news = (ListenActicle) getIntent().getSerializableExtra("la");

        initView();

        initTabsValue();
        instance =this;
    }

    @Override
    public void onResume() {
        // The comment count is loaded once, after the first resume.
        super.onResume();
        if (isFirst) {
            isFirst = false;
            refreshCommentNum();
        }
    }

    public void changeListen(ListenActicle la) {
        // Goes to ListenerBrowserTabForwardHelper.open, which hands the article to
        // ListenerPowerBrowser.open instead of this activity.
        ListenerBrowserTabForwardHelper.open(la,this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // The listener runs after super.finish(). Both loginBack and the forward helper close this
        // screen through here, so the listener hears about both.
        super.finish();
        if(finishListener!=null){
            finishListener.finish(this);
        }
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    /**
     * Opens the settings popup anchored on the more button. Its three callbacks act only while a
     * listening fragment exists; with none, even the keep-screen-on toggle has no effect on this
     * window.
     */
    public void showMoreList() {
        ListenSettingDialog dialog = new ListenSettingDialog(this, news);
        dialog.setListener(new ListenSettingDialog.ListenSettingListener() {
            @Override
            public void setCatch(boolean checked) {
                if (ListenerBrowserFragment.listenBrowserFragment != null) {
                    ListenerBrowserFragment.listenBrowserFragment.refreshCatchBtn();
                }
            }

            @Override
            public void setChineseSwitch(boolean checked) {
                if (ListenerBrowserFragment.listenBrowserFragment != null) {
                    if (checked) {
                        ListenerBrowserFragment.listenBrowserFragment.openChinese();
                    } else {
                        ListenerBrowserFragment.listenBrowserFragment.closeChinese();
                    }
                }
            }

            @Override
            public void setScreenLight(boolean isLight) {
                if (ListenerBrowserFragment.listenBrowserFragment != null) {
                    if(isLight){
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }else{
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }

        });
        // May still be the empty string if the count load has not answered yet.
        dialog.setCommentText(count);
        dialog.showShare(moreBtn, 0, 0, 0);
    }

    private void refreshScreenLight(){
        // Applies the saved keep-screen-on choice when the screen is built; onDestroy clears the
        // flag again.
        boolean isScreenLithgt = ListenDataMan.getListenDataMan().isScreenLight();
        if(isScreenLithgt){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void initView() {
        contentPager = (ViewPager) findViewById(R.id.categorypager);
        adapter = new ListenerBrowserTabActivity.mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // Four offscreen pages on each side cover every layout here (at most four pages), so no
        // page is torn down while swiping.
        contentPager.setOffscreenPageLimit(4);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.categorytabs);
        tabs.setViewPager(contentPager);
        // Turns pager positions into label highlights. Positions outside the current layout are
        // ignored; in the single-page layout only position 0 reacts.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (news.followRead()) {
                    switch (position) {
                        case 0:
                            selectTab(0);
                            break;
                        case 1:
                            selectTab(1);
                            break;
                        case 2:
                            selectTab(2);
                            break;
                        case 3:
                            // When the push setting is on, the question page's static fragment is
                            // asked to dimiss before the last page is highlighted.
                            if(Config.getConfig().isShowPush()){
                                if(QuestionDetailFragment.questionDetailFragment!=null){
                                    QuestionDetailFragment.questionDetailFragment.dimiss();
                                }
                            }
                            selectTab(3);
                            break;
                    }
                } else if (!TextUtils.isEmpty(news.getContent())) {
                    switch (position) {
                        case 0:
                            selectTab(0);
                            break;
                        case 1:
                            selectTab(1);
                            break;
                        case 2:
                            selectTab(2);
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            selectTab(0);
                            break;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // initTabsValue runs after initView and sets the indicator height again, to 3dp, so this
        // value does not last.
        tabs.setIndicatorHeight(8);

        mTab1 = (TextView) findViewById(R.id.tab1);
        mTab2 = (TextView) findViewById(R.id.tab2);
        mTab3 = (TextView) findViewById(R.id.tab3);
        mTab4 = (TextView) findViewById(R.id.tab4);
        tabpoint1 = (TextView) findViewById(R.id.tabpoint1);
        tabpoint2 = (TextView) findViewById(R.id.tabpoint2);
        tabpoint3 = (TextView) findViewById(R.id.tabpoint3);
        tabpoint4 = (TextView) findViewById(R.id.tabpoint4);
        index_tab1 = findViewById(R.id.index_tab1);
        index_tab2 = findViewById(R.id.index_tab2);
        index_tab3 = findViewById(R.id.index_tab3);
        index_tab4 = findViewById(R.id.index_tab4);
        headBar = (RelativeLayout) findViewById(R.id.headBar);
        // Every branch goes to page 0.
        mTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news.followRead()) {
                    contentPager.setCurrentItem(0);
                } else {
                    if (TextUtils.isEmpty(news.getContent())) {
                        contentPager.setCurrentItem(0);
                    } else {
                        contentPager.setCurrentItem(0);
                    }
                }
            }
        });
        // With followRead it goes to page 1. Otherwise it goes to page 0, which mTab2 labels in
        // the shorter layouts.
        mTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news.followRead()) {
                    contentPager.setCurrentItem(1);
                } else {
                    if (TextUtils.isEmpty(news.getContent())) {
                        contentPager.setCurrentItem(0);
                    } else {
                        contentPager.setCurrentItem(0);
                    }
                }
            }
        });
        // Goes to page 2 with followRead, to page 1 when there is content, and to page 0
        // otherwise.
        mTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news.followRead()) {
                    contentPager.setCurrentItem(2);
                } else {
                    if (TextUtils.isEmpty(news.getContent())) {
                        contentPager.setCurrentItem(0);
                    } else {
                        contentPager.setCurrentItem(1);
                    }
                }
            }
        });

        // With the push setting on, it asks the listening fragment for showInjectDetail(false) and
        // moves to the last page: 3 with followRead, else 2. With it off, the pager stays where it
        // is and the fragment is asked for showInjectDetail(true).
        mTab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news.followRead()) {
                    if(Config.getConfig().isShowPush()) {
                        if(ListenerBrowserFragment.listenBrowserFragment!=null) {
                            ListenerBrowserFragment.listenBrowserFragment.showInjectDetail(false);
                        }
                        contentPager.setCurrentItem(3);
                    }else{
                        if(ListenerBrowserFragment.listenBrowserFragment!=null) {
                            ListenerBrowserFragment.listenBrowserFragment.showInjectDetail(true);
                        }
                    }
                } else {
                    if(Config.getConfig().isShowPush()) {
                        if (ListenerBrowserFragment.listenBrowserFragment != null) {
                            ListenerBrowserFragment.listenBrowserFragment.showInjectDetail(false);
                        }
                        contentPager.setCurrentItem(2);
                    }else{
                        if (ListenerBrowserFragment.listenBrowserFragment != null) {
                            ListenerBrowserFragment.listenBrowserFragment.showInjectDetail(true);
                        }
                    }
                }
            }
        });


        moreBtn = findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreList();
            }
        });


        View view = findViewById(R.id.title_separator);
        // A followRead article starts on page 1, the listening page, not on page 0.
        if (news.followRead()) {
            contentPager.setCurrentItem(1);
            // adapter.getItem builds a new fragment each call, so this is a fresh instance, not
            // the one the pager shows.
            currentTab = adapter.getItem(1);

        } else {
            // No content means the one-page layout. Every label, marker and container is hidden
            // and the header turns black.
            if (TextUtils.isEmpty(news.getContent())) {
                contentPager.setCurrentItem(0);
                currentTab = adapter.getItem(0);
                mTab1.setVisibility(View.GONE);
                tabpoint1.setVisibility(View.GONE);
                index_tab1.setVisibility(View.GONE);
                mTab2.setVisibility(View.GONE);
                tabpoint2.setVisibility(View.GONE);
                index_tab2.setVisibility(View.GONE);
                mTab3.setVisibility(View.GONE);
                tabpoint3.setVisibility(View.GONE);
                index_tab3.setVisibility(View.GONE);
                mTab4.setVisibility(View.GONE);
                tabpoint4.setVisibility(View.GONE);
                index_tab4.setVisibility(View.GONE);
                headBar.setBackgroundColor(Color.BLACK);
                view.setBackgroundColor(Color.BLACK);
                selectTab(0);
            } else {
                contentPager.setCurrentItem(0);
                currentTab = adapter.getItem(0);
                // Only the first label is hidden, because selectTab maps page 0 to mTab2 when
                // followRead is false.
                mTab1.setVisibility(View.GONE);
                tabpoint1.setVisibility(View.GONE);
                index_tab1.setVisibility(View.GONE);
                selectTab(0);
            }
        }

        // The title separator shows only below Lollipop.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        refreshScreenLight();
    }

    private void refreshCommentNum() {
        // Asks for the count under type "audio" for this article's id. A failure leaves the
        // previous count as it was.
        CommentDataMan.getInstance().loadCommentCount(news.getId(), "audio", new DataHandleListener<String>() {
            @Override
            public void onFail(Object req, String error) {

            }

            @Override
            public void onComplete(Object req, String result) {
                if (TextUtils.isEmpty(result)) {
                    count = "";
                } else {
                    count = result;
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void selectTab(int tab) {
        int selectColor = getResources().getColor(R.color.main_color);

        mTab1.setTextColor(0xffaaaaaa);
        mTab2.setTextColor(0xffaaaaaa);
        mTab3.setTextColor(0xffaaaaaa);
        mTab4.setTextColor(0xffaaaaaa);
        tabpoint1.setVisibility(View.GONE);
        tabpoint2.setVisibility(View.GONE);
        tabpoint3.setVisibility(View.GONE);
        tabpoint4.setVisibility(View.GONE);

        if (!news.followRead()) {
            mTab1.setVisibility(View.GONE);
            tabpoint1.setVisibility(View.GONE);
            if (tab == 0) {
                mTab2.setTextColor(selectColor);
                tabpoint2.setVisibility(View.VISIBLE);
            } else if (tab == 1) {
                mTab3.setTextColor(selectColor);
                tabpoint3.setVisibility(View.VISIBLE);
            } else {
                mTab4.setTextColor(selectColor);
                tabpoint4.setVisibility(View.VISIBLE);
            }

        } else {
            if (tab == 0) {
                mTab1.setTextColor(selectColor);
                tabpoint1.setVisibility(View.VISIBLE);
            } else if (tab == 1) {
                mTab2.setTextColor(selectColor);
                tabpoint2.setVisibility(View.VISIBLE);
            } else if (tab == 2) {
                mTab3.setTextColor(selectColor);
                tabpoint3.setVisibility(View.VISIBLE);
            } else {
                mTab4.setTextColor(selectColor);
                tabpoint4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try{
            // The setting defaults to true. Only when it is false and a player exists is playback
            // paused and its position saved under "CurrentPosition".
            boolean isPlayClosed = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true);

            if (!isPlayClosed && ListenMgr.mp != null) {
                ListenMgr.pausePlay(this);

                SuperDataMan.savePref("CurrentPosition", Integer.valueOf(ListenMgr.mp.getCurrentPosition()));
            }
        }catch (Exception e){

        }
        // Exceptions above are swallowed, so the flag is always cleared and super.onDestroy always
        // runs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void initTabsValue() {
        // Strip colors: dark red for the indicator and selected text, grey for normal text.
        final int COLOR_TEXT_HIGHLIGHTS = 0xffBE1029;
        final int COLOR_TEXT_NORMAL = 0xffA0A0A0;
        tabs.setIndicatorColor(COLOR_TEXT_HIGHLIGHTS);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(0xFFFFFFFF);
        // Converts dp to pixels with the display metrics. At density 3.0 the 1dp underline becomes
        // 3px and the 3dp indicator becomes 9px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(COLOR_TEXT_HIGHLIGHTS);
        tabs.setTextColor(COLOR_TEXT_NORMAL);
    }

    public static void setFinishListener(ListenFinishListener finishListener) {
        // Static, so it replaces any earlier listener and outlives the activity that set it.
        ListenerBrowserTabActivity.finishListener = finishListener;
    }

    /**
     * The length of this array is the adapter's page count (4, 1 or 3). A null news falls through
     * to the three-title branch.
     */
    public String[] getTitles() {
        if (news != null && news.followRead()) {
            String[] titles = new String[]{"跟读", "原文", "单词", "提问"};
            return titles;
        } else {
            if (news != null && TextUtils.isEmpty(news.getContent())) {
                String[] titles = new String[]{"电台",};
                return titles;
            } else {
                String[] titles = new String[]{"原文", "单词", "提问"};
                return titles;
            }

        }


    }

    /**
     * Page positions match the getTitles layout. getItem returns null for a position outside that
     * layout.
     */
    class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;

            // Four-page layout: follow-read, listening, word list, then question.
            if (news.followRead()) {

                if (position == 0) {
                    frag = new FollowReadBrowserFragment();
                } else if (position == 1) {
                    frag = new ListenerBrowserFragment();
                } else if (position == 2) {
                    frag = new WordListFragment();
                } else if (position == 3) {
                    frag = new QuestionDetailFragment();
                }
            } else {
                if (news != null) {
                    // Empty content gives only the listening page at position 0.
                    if (TextUtils.isEmpty(news.getContent())) {
                        if (position == 0) {
                            frag = new ListenerBrowserFragment();
                        }
                    } else {
                        // Three-page layout: listening, word list, question.
                        if (position == 0) {
                            frag = new ListenerBrowserFragment();
                        } else if (position == 1) {
                            frag = new WordListFragment();
                        } else if (position == 2) {
                            frag = new QuestionDetailFragment();
                        }
                    }
                } else if (position == 0) {
                    frag = new ListenerBrowserFragment();
                } else if (position == 1) {
                    frag = new WordListFragment();
                } else if (position == 2) {
                    frag = new QuestionDetailFragment();
                }
            }


            return frag;
        }

        @Override
        public int getCount() {
            return getTitles().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitles()[position];
        }

    }

}
