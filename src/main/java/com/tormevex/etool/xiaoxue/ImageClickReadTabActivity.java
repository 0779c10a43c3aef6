/*
 * Full-screen page-by-page reader for one book: each lesson is a ViewPager page under a tab strip,
 * and the selected sentence drives an AnchorView and a DianDuPeiyinView. open() puts the Article
 * and Lesson into intent extras. onCreate reads them back, builds the AnchorView, wires the views
 * and then jumps to the page whose id matches the passed lesson. A sentence change goes through
 * onSentenceChanged, then updateSentence, then bindSentence. bindSentence points the dubbing view
 * at that sentence's audio, text and score labels. The static currentInstance holds the activity
 * from the end of onCreate until onDestroy.
 */
package com.tormevex.etool.xiaoxue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.view.anchorview.AnchorView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.List;

public class ImageClickReadTabActivity extends FragmentActivity {
    private View closeBtn;
    /**
     * Assigned as the last step of onCreate and set back to null in onDestroy. Outside that window
     * it is null.
     */
    public static ImageClickReadTabActivity currentInstance;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private Article book;
    private Lesson page;
    private TextView progressText;
    ImageView playModelBtn;
    AnchorView anchorView;
    TextView scoresText;
    private DianDuPeiyinView peiyinView;
    TextView cnText;
    private ReadPagerAdapter pagerAdapter;

    /**
     * A null context does nothing. An Activity context starts this screen for a result with
     * request code 0 and plays the custom open animation; any other context uses plain
     * startActivity.
     */
    public static void open(Article book, Lesson page, Context context) {
        if (context == null) return;

        Intent intent = new Intent(context, ImageClickReadTabActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("page", page);
        // FLAG_ACTIVITY_NEW_TASK is added in both branches; startActivity from a non-Activity
        // context needs it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        } else
            context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
        setContentView(R.layout.image_click_read_tab);

        // Both extras are required: selectCurrentPage dereferences book and page without a null
        // check.
        page = (Lesson) getIntent().getSerializableExtra("page");
        book = (Article) getIntent().getSerializableExtra("book");
        peiyinView = (DianDuPeiyinView) findViewById(R.id.peiyin);
        cnText = (TextView) findViewById(R.id.cnText);
        progressText=(TextView)findViewById(R.id.progressText);
        scoresText = (TextView) findViewById(R.id.scoresText);
        playModelBtn = (ImageView) findViewById(R.id.playModel);

        playModelBtn.setOnClickListener(new PlayModeClickListener(this));
        // Must exist before updateModeIcon, which reads its mode, and before selectCurrentPage,
        // which sets its page.
        anchorView = new AnchorView(book, page);

        updateModeIcon();
        // initViews assigns tabStrip, so it must run before initTabStrip. initTabStrip then
        // overrides the colours initViews applied.
        initViews();
        initTabStrip();
        // Stops any audio already playing elsewhere in the app so it does not overlap this
        // screen's audio.
        if (ListenMgr.isPlaying()) {
            ListenMgr.stop();
        }
        currentInstance = this;
    }

    // 播放模式：0 不循环，1 单句循环，2 列表循环
    private void updateModeIcon() {
        // A mode outside 0 to 2 leaves whatever icon is already shown.
        if (anchorView.getMode() == 0) {
            playModelBtn.setImageResource(R.drawable.diandu_no_circle);
        } else if (anchorView.getMode() == 1) {
            playModelBtn.setImageResource(R.drawable.diandu_single_circle);
        } else if (anchorView.getMode() == 2) {
            playModelBtn.setImageResource(R.drawable.diandu_list_circle);
        }
    }

    /**
     * Loads one sentence into the dubbing view. The first parsed URL becomes the audio, the tagged
     * text becomes the prompt, and cnText and scoresText become the views it compares against and
     * scores into. The listener is given the sentence so it can report a score against it.
     */
    private void bindSentence(PracticeItem sentence) {
        List<String> urls = sentence.parseWords();
        peiyinView.setSpeakTime(0);
        // When parsing yields no URLs, the previous sentence's speak URL stays in place.
        if (urls.size() > 0) {
            peiyinView.setSpeakUrl(urls.get(0));
        }
        peiyinView.setSpeakText(sentence.getTagsText());
        // Builds the content key from the sentence's start index; for example, start index 12
        // gives "12#diandu".
        peiyinView.setContentType(sentence.getStartIndex() + "#diandu");
        peiyinView.setCompareTextView(cnText);
        peiyinView.setTargetId(String.valueOf(sentence.getType()));
        peiyinView.setScoresText(scoresText);
        // The speak time is reset to 0 at the start of binding, then set here to the sentence's
        // flag.
        peiyinView.setSpeakTime(sentence.getFlag());
        // Runs after the text and both target views are set, so the comparison uses this
        // sentence's values.
        peiyinView.compareRecognizedText();
        peiyinView.setPeiyinListener(new PeiyinScoreListener(this, sentence));
        peiyinView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks up resultText with the comparison of the recognised text against the original, then
     * shows the score. For example, 85 shows "85分", and exactly 100 shows "100  perfect!!!".
     */
    final void showReadScore(String handleText, String originText, TextView resultText, TextView scoreText) {
        FollowReadUtils.populateTranslateReads(resultText, handleText, originText);
        int scores = FollowReadUtils.markReadScores(handleText, originText);
        scoreText.setText(scores == 100 ? "100  perfect!!!" : (scores + "分"));
        scoreText.setVisibility(View.VISIBLE);
    }

    /**
     * Read only by onSentenceChanged, which casts it to ImageClickReadFragment. While it is null,
     * the fragment is not notified.
     */
    public Fragment currentFragment;
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new CloseClickListener(this));

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ReadPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive, so the neighbouring lessons are
        // already built when swiping.
        pager.setOffscreenPageLimit(1);

        //以下初始化tab
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);
        tabStrip.setViewPager(pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);
        tabStrip.setViewPager(pager);

        tabStrip.setOnPageChangeListener(new PageChangeListener(this));

        // Runs after the adapter is attached, so setCurrentItem has pages to move to.
        selectCurrentPage();
        RecognitionDataMan.getDataMan();
    }

    /**
     * 根据当前选择的句子，更新配音视图；没有句子时隐藏
     *
     */
    public void onSentenceSelected(PracticeItem sentence) {
        if (sentence == null) {
            peiyinView.setVisibility(View.GONE);
        } else {
            bindSentence(sentence);
        }
    }

    /**
     * Indexes past the end of the page's items are ignored. The position must not be negative,
     * because the bound is checked only from above.
     */
    public void showSentenceAt(int position) {
        if (position < page.getItems().size()) {
            bindSentence((PracticeItem) page.getItems().get(position));
        }
    }

    /**
     * The fragment is told first so it can mark the anchor; then the shared views are updated.
     */
    public void onSentenceChanged(PracticeItem sentence) {
        if(currentFragment != null){
            ((ImageClickReadFragment)currentFragment).notifyAnchorClicked(sentence);
        }
        updateSentence(sentence);
    }

    /**
     * The sentence must not be null. The translation line is shown only when parseTranslations
     * returns at least one entry; otherwise it is cleared and hidden.
     */
    public void updateSentence(PracticeItem sentence) {
        anchorView.setSentence(sentence);
        bindSentence(sentence);
        if (sentence.parseTranslations().size() > 0) {
            cnText.setText(sentence.getTranslationText());
            cnText.setVisibility(View.VISIBLE);
        } else {
            cnText.setText("");
            cnText.setVisibility(View.GONE);
        }
    }

    void selectPageIndex(int index) { showPage(index); }

    /**
     * Progress is one-based. For example, index 2 of a 10-lesson book shows "3/10"; the text is
     * written even when the index is out of range. Translation and score labels are hidden so they
     * don't carry over from the previous page.
     */
    private void showPage(int index) {
        progressText.setText((index+1)+"/"+book.getLessons().size());
        if (index < book.getLessons().size()) {
            anchorView.setPage((Lesson) book.getLessons().get(index));
        }
        cnText.setVisibility(View.GONE);
        scoresText.setVisibility(View.GONE);
    }

    /**
     * Finds the passed lesson by id and replaces page with the book's own instance. If no id
     * matches, nothing changes and the pager stays on its first item.
     */
    private void selectCurrentPage() {
        List<Lesson> pages = book.getLessons();
        for (int i = 0; i < pages.size(); i++) {
            Lesson p = pages.get(i);
            if (p.getId() == page.getId()) {
                showPage(i);
                page = p;
                anchorView.setPage(page);

                pager.setCurrentItem(i);
                return;
            }
        }
    }

    private class ReadPagerAdapter extends FragmentStatePagerAdapter {

        public ReadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a fresh fragment for the lesson at each position. FragmentStatePagerAdapter may
         * destroy it again once the page leaves the offscreen limit.
         */
        @Override public Fragment getItem(int i) {
            Lesson item = (Lesson) book.getLessons().get(i);
            ImageClickReadFragment fragment = new ImageClickReadFragment(item);

            return fragment;
        }

        @Override public int getCount() {
            return book.getLessons().size();
        }

        @Override public CharSequence getPageTitle(int position) {
            return "test";
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除全屏样式
        super.onDestroy();
        // Releases the anchor after super.onDestroy; releaseAnchor skips the call if anchorView
        // was never created.
        releaseAnchor();
        currentInstance = null;
    }

    public void releaseAnchor(){
        if(anchorView != null){
            anchorView.release();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initTabStrip() {
        tabStrip.setIndicatorColor(0xffffffff);
        tabStrip.setDividerColor(0x00000000);
        tabStrip.setBackgroundColor(0xffffffff);
        // Converts dp to pixels for the current screen; for example, at density 2.0 the 5dp
        // indicator becomes 10px and the 1dp underline becomes 2px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.main_color));
        tabStrip.setTextColor(0xffa0a0a0);
        Log.w("ttttttttttt",currentFragment+"====init=======" +pager+"=");
    }
}
