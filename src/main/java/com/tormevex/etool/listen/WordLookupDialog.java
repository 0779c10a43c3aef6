/*
 * Shows a full-screen popup that looks up one word. From it the user can hear the word, save it to
 * the word book, open its detail page or translate its whole sentence. The constructor inflates
 * the layout and wires the fixed buttons. showShare displays the popup and starts query, which
 * fetches the word through SpeakDataMan and, on success, passes the parsed result to showWordQuery
 * to fill the views and rebind the word-dependent buttons. Each query and each shown result
 * replaces the wordQuery field, so playVoice and the sentence button act on the latest one.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.localbook.NewsPopupWindow;
import com.tormevex.etool.translate.TranslateForwardHelper;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookDetailActivity;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import java.util.Map;

public class WordLookupDialog {

    TextView waitLabel;
    NewsPopupWindow popupWindow;
    private TextView wordText, wordSpellText, wordMeanText;
    private ImageView favorWordBtn, readBtn;
    Activity context;
    WordQuery wordQuery;
    private View loadPanel;
    private View moreBtn;

    /**
     * The popup and all its views exist once this returns, before showShare is called.
     */
    public WordLookupDialog(Activity context, WordQuery wordQuery) {
        this.context = context;
        this.wordQuery = wordQuery;
        initPopWindow();
    }

    /**
     * Focus and outside-touch settings are changed after showing, so update() is needed for them
     * to take effect; the lookup then starts for the WordQuery given to the constructor.
     */
    public void showShare(View v, int offsetLeft, int offsetTop, int position) {
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, offsetLeft, offsetTop);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        query(wordQuery);
    }

    private void initPopWindow() {
        View layout = LayoutInflater.from(context).inflate(R.layout.word_lookup_dialog, null);
        popupWindow = new NewsPopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // ColorDrawable(0) has zero alpha, so the popup background is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.share_dialog_show);
        // A click on the root layout closes the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        favorWordBtn = (ImageView) layout.findViewById(R.id.favorWordBtn);
        waitLabel = (TextView) layout.findViewById(R.id.waitLabel);
        wordText = (TextView) layout.findViewById(R.id.word);
        wordMeanText = (TextView) layout.findViewById(R.id.wordMeans);
        wordSpellText = (TextView) layout.findViewById(R.id.wordSpell);
        readBtn = (ImageView) layout.findViewById(R.id.readBtn);
        readBtn.setBackgroundResource(R.drawable.readbtn);
        // Both the speaker button and the spelling text start pronunciation.
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice();
            }
        });
        wordSpellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice();
            }
        });
        moreBtn = layout.findViewById(R.id.moreBtn);
        layout.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.lineLookupBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it uses the sentence of the latest result;
                // with no sentence, the click does nothing.
                if (!TextUtils.isEmpty(wordQuery.getSentence()))
                    TranslateForwardHelper.toTranslateActivity(context,wordQuery.getSentence());
            }
        });
    }

    public void setDismissWindow(PopupWindow.OnDismissListener onDismissListener){
        popupWindow.setOnDismissListener(onDismissListener);
    }



    /**
     * Plays only URLs starting with "http" and silently ignores empty or other values. Neither
     * playback callback does anything.
     */
    public synchronized void playVoice() {
        String speak = wordQuery.getSpeakResourceUrl();
        if (!TextUtils.isEmpty(speak) && speak.startsWith("http")) {
            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(speak, new AudioMgr.SuccessListener() {
                @Override
                public void success() {

                }

                @Override
                public void playover() {

                }
            });
        }
    }

    public void showWordQuery(final WordQuery wordQuery) {
        if (wordQuery == null)
            return;


        this.wordQuery = wordQuery;
        // When a meaning exists, wordText first gets spell plus meaning, and the word check below
        // then overwrites it. For example, word "apple", spell "ap" and mean "n. fruit" end with
        // wordText "apple"; only an empty word leaves "ap n. fruit".
        if (!TextUtils.isEmpty(wordQuery.getMean())){
            wordMeanText.setText(wordQuery.getMean());
            String spell = wordQuery.getSpell();
            wordText.setText(spell + " " + wordQuery.getMean());
        }

        if (!TextUtils.isEmpty(wordQuery.getWord())) {
            wordText.setText(wordQuery.getWord());
        }
        // The spelling text and the speaker button are shown or hidden together, based on
        // toSpellStr.
        if (!TextUtils.isEmpty(wordQuery.toSpellStr())) {
            wordSpellText.setText(wordQuery.toSpellStr());
            wordSpellText.setVisibility(View.VISIBLE);
            readBtn.setVisibility(View.VISIBLE);
        } else {
            wordSpellText.setVisibility(View.GONE);
            readBtn.setVisibility(View.GONE);
        }


        // Rebound on every result, so the click handlers capture this result's word rather than an
        // earlier one.
        favorWordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWordBarStatus(wordQuery.getWord(), wordQuery);
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookDetailActivity.open(wordQuery.getWord(), context);
            }
        });


        favorWordBtn.setVisibility(View.VISIBLE);
        // Sets the add or delete icon from the word book state for the new word.
        refreshWordBarStatus(wordQuery.getWord());
        readBtn.setBackgroundResource(R.drawable.readbtn);
    }

    /**
     * Shows the add icon when the word is absent from the word book and the delete icon when it is
     * present.
     */
    public void refreshWordBarStatus(String word) {
        if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    /**
     * Flips the saved state and the icon without reading the database again. A new entry copies
     * the meaning, both spellings and the audio URL from wordResult.
     */
    public void toggleWordBarStatus(String word, WordQuery wordResult) {
        if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            WordBookSQLDataMan.getDbDataManager().deleteWordBook(word);
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            WordBook wordBook = new WordBook();
            wordBook.setWord(word);
            wordBook.setMeans(wordResult.getMean());
            wordBook.setSpell(wordResult.getSpell());
            wordBook.setSpellUS(wordResult.getUsSpell());
            wordBook.setSpeakResourceUrl(wordResult.getSpeakResourceUrl());
            WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    private String x = "0";
    private String y = "0";

    /**
     * Shows the waiting text and clears the old meaning before the asynchronous lookup, so stale
     * text is not shown while it runs.
     */
    public void query(final WordQuery wordQuery) {
        this.wordQuery = wordQuery;
        x = wordQuery.getX();
        y = wordQuery.getY();
        waitLabel.setVisibility(View.VISIBLE);
        waitLabel.setText("正在查询，请等待...");
        wordMeanText.setText("");
        SpeakDataMan.getSpeakDataMan().query(wordQuery.getWord(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object moduleHandle, String errorMessage) {
                // The wait label stays visible, now showing the failure text.
                waitLabel.setText("查询失败,请检查网络!");
            }

            @Override
            public void onComplete(Object moduleHandle, Object result) {
                Map<String, Object> wordResultMap = (Map<String, Object>) result;

                WordQuery wordQueryResult = (WordQuery) wordResultMap.get("wordResult");
                // Copies the sentence from the request onto the parsed result, so the sentence
                // button, which reads the field, still has it.
                if (wordQueryResult != null) {
                    wordQueryResult.setSentence(wordQuery.getSentence());
                    showWordQuery(wordQueryResult);
                }

                // The label is hidden even when the parse gave no result, and the earlier views
                // stay as they were.
                waitLabel.setVisibility(View.GONE);
            }
        });
        // Recorded as soon as the request is sent, whatever its outcome; String.valueOf turns a
        // null word into "null".
        TataDataMan.getDataMan().transferStat(String.valueOf(wordQuery.getWord()), "wordlookup");
    }

}
