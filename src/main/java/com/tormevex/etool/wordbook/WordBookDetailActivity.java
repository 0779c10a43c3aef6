/*
 * Shows one word's details: the word, its meanings and its two phonetic spellings, with buttons to
 * play the pronunciation, open an online dictionary page, and add the word to or remove it from
 * the local word book. It is reached through either open method; the String variant first looks
 * the word up over the network and then builds the WordBook that the other variant passes in the
 * intent extra. onCreate wires the views and sets the favourite icon, and show fills in the text.
 * The first onResume starts two asynchronous fetches, for example sentences and for follow-read
 * items, whose callbacks fill their panels or hide them on failure.
 */
package com.tormevex.etool.wordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.util.WordHighlighter;
import com.tormevex.etool.listen.SpeakDataMan;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.readfollow.FollowRead;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;
import com.tormevex.etool.translate.TranslateDataMan;
import com.tormevex.etool.translate.TranslateWord;

import java.util.List;
import java.util.Map;

public class WordBookDetailActivity extends EToolActivity {
    private TextView wordText;
    private TextView wordMeanText;
    private TextView wordSpellText;
    private TextView wordUsSpellText;
    WordBook wordBook;

    /**
     * Does nothing for a null wordBook. From an Activity the screen is started for result with
     * request code 0 and the shared slide animation. From any other Context it uses startActivity,
     * which FLAG_ACTIVITY_NEW_TASK allows outside an activity.
     */
    public static void open(final WordBook wordBook, final Context context) {
        if (wordBook != null) {
            Intent intent = new Intent(context, WordBookDetailActivity.class);
            intent.putExtra("wordBook", wordBook);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                        R.anim.listen_activity_open_out_anim);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Works asynchronously. A null word does nothing, and a network failure only shows a toast.
     * The screen opens from the lookup callback once a WordBook has been built from the result.
     */
    public static void open(final String word, final Context context) {
        if (word != null) {

            SpeakDataMan.getSpeakDataMan().query(word, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String message) {
                    ToastUtil.showToast("无法查看详情，请检查网络");
                }

                @Override
                public void onComplete(Object tag, Object hr) {
                    // The result is expected to be a Map whose "wordResult" entry is a WordQuery;
                    // a missing or null entry ends in a toast instead of opening the screen.
                    Map<String, Object> resMap = (Map<String, Object>) hr;
                    WordQuery wq1 = (WordQuery) resMap.get("wordResult");
                    if (wq1 != null) {
                        WordBook wordBook = new WordBook();
                        wordBook.setWord(word);
                        wordBook.setTime(System.currentTimeMillis());
                        wordBook.setMeans(wq1.getMean());
                        wordBook.setSpell(wq1.getSpell());
                        wordBook.setSpellUS(wq1.getUsSpell());
                        // The pronunciation address appends the word as returned by the lookup,
                        // without encoding, with type 2, which is the same type playVoice uses for
                        // the US spelling.
                        wordBook.setSpeakResourceUrl("http://dict.youdao.com/dictvoice?audio=" + wq1.getWord() + "&type=2");
                        open(wordBook, context);
                    } else {
                        ToastUtil.showToast("无法查看详情");
                    }
                }
            });
        }
    }

    View demoPanel;
    TextView demoText;
    LinearLayout followReadPanel;
    private ImageView favorBtn;

    private ImageView readBtn;
    private ImageView readUsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_detail);

        // Set by open(WordBook, Context) under the key "wordBook"; the click listeners and the
        // calls below all read this field.
        wordBook = (WordBook) getIntent().getSerializableExtra("wordBook");

        wordText = (TextView) findViewById(R.id.word);
        wordMeanText = (TextView) findViewById(R.id.wordMeans);
        wordSpellText = (TextView) findViewById(R.id.wordSpell);
        wordUsSpellText = (TextView) findViewById(R.id.wordUsSpell);

        demoText = (TextView) findViewById(R.id.demoText);
        demoPanel = findViewById(R.id.demoPanel);
        followReadPanel = (LinearLayout) findViewById(R.id.followReadPanel);

        readBtn = (ImageView) findViewById(R.id.readBtn);
        readUsBtn = (ImageView) findViewById(R.id.readUsBtn);
        favorBtn = (ImageView) findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWordBarStatus(wordBook);
            }
        });

        findViewById(R.id.dictBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word is substituted into the dictionary page address as-is and opened
                // through LinkRouter with a fixed title.
                String url = String.format("http://m.youdao.com/dict?le=eng&q=%s",
                        wordBook.getWord());
                LinkRouter.openWebBrowser(WordBookDetailActivity.this, url, "单词详情");
            }
        });

        // The first spelling and readBtn both play type 1; the US spelling and readUsBtn below
        // play type 2.
        wordSpellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(wordBook.getSpeakResourceUrl(), 1);
            }
        });
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(wordBook.getSpeakResourceUrl(), 1);
            }
        });
        wordUsSpellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(wordBook.getSpeakResourceUrl(), 2);
            }
        });
        readUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(wordBook.getSpeakResourceUrl(), 2);
            }
        });

        // The favourite icon reflects whether the word is already stored in the local word book.
        refreshWordBarStatus(wordBook.getWord());
        show();
    }

    /**
     * Returns early when there is no WordBook, leaving the layout's default text. An empty meaning
     * or word leaves its view untouched, while an empty spelling hides both that spelling and its
     * play button.
     */
    public void show() {
        if (wordBook == null) {
            return;
        }

        if (!TextUtils.isEmpty(wordBook.getMeans())) {
            // Only one trailing newline is dropped: "run\n" shows "run", but "run\n\n" still shows
            // "run\n".
            if (wordBook.getMeans().endsWith("\n")) {
                wordMeanText.setText(wordBook.getMeans()
                        .substring(0, wordBook.getMeans().length() - 1));
            } else {
                wordMeanText.setText(wordBook.getMeans());
            }
        }

        if (!TextUtils.isEmpty(wordBook.getWord())) {
            wordText.setText(wordBook.getWord());
        }

        if (!TextUtils.isEmpty(wordBook.getSpell())) {
            wordSpellText.setText(wordBook.getSpell());
            wordSpellText.setVisibility(View.VISIBLE);
            readBtn.setVisibility(View.VISIBLE);
        } else {
            wordSpellText.setVisibility(View.GONE);
            readBtn.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(wordBook.getSpellUS())) {
            wordUsSpellText.setText(wordBook.getSpellUS());
            wordUsSpellText.setVisibility(View.VISIBLE);
            readUsBtn.setVisibility(View.VISIBLE);
        } else {
            wordUsSpellText.setVisibility(View.GONE);
            readUsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * On failure the example panel is hidden; a null list leaves it as the layout set it. Each
     * item adds a numbered sentence line followed by a meaning line.
     */
    private void queryWordDemo() {
        TranslateDataMan.getDataMan().queryWordDemo(wordBook.getWord(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String message) {
                demoPanel.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(Object tag, Object hr) {
                List<TranslateWord> twList = (List<TranslateWord>) hr;
                if (twList != null) {
                    StringBuilder sb = new StringBuilder();
                    int i = 1;
                    for (TranslateWord tw : twList) {
                        // The text is built as HTML so that <br/> makes line breaks; two items
                        // give "1. s1<br/>m1<br/>2. s2<br/>m2<br/>". Any markup inside a sentence
                        // or meaning is also rendered by Html.fromHtml.
                        sb.append(i + ". ").append(tw.getSentence()).append("<br/>").append(tw.getMeans()).append("<br/>");
                        ++i;
                    }

                    demoText.setText(Html.fromHtml(sb.toString()));
                    demoPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the follow-read items that contain the word. A failure hides the panel, and a
     * non-null result is handed to bindFollowReads.
     */
    private void queryFollowReads() {
        FollowReadDataMan.getDataMan().queryFollowReadByWords(wordBook.getWord(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String message) {
                followReadPanel.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(Object tag, Object hr) {
                List<FollowRead> data = (List) hr;
                if (data != null) {
                    bindFollowReads(data);
                }
            }
        });
    }

    /**
     * Appends one inflated row per item to followReadPanel without clearing it, so it relies on
     * being called only once, which the isFirst guard in onResume provides. The panel is hidden
     * first and made visible as each row is added, so an empty list leaves it hidden.
     */
    final void bindFollowReads(final List<FollowRead> data) {
        LayoutInflater li = LayoutInflater.from(this);
        followReadPanel.setVisibility(View.GONE);
        int i = 1;
        for (final FollowRead read : data) {
            View view = li.inflate(R.layout.wordbook_detail_follow_item, followReadPanel, false);
            TextView engText = (TextView) view.findViewById(R.id.engText);
            TextView cnText = (TextView) view.findViewById(R.id.cnText);
            // Numbering starts at 1 and rises by one per row; the same string is then passed to
            // the highlighter below.
            String engSent = i + "." + "         " + read.getContent();
            engText.setText(engSent);
            cnText.setText(read.getCnContent());

            // Any exception from highlighting is swallowed, so this row and the later rows are
            // still added.
            try {
                WordHighlighter.highlight(engText, wordBook.getWord(), engSent);
            } catch (Exception ex) {

            }

            followReadPanel.addView(view);

            // Each row captures its own FollowRead, so a tap opens the detail screen for that
            // item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowReadDetailActivity.open(read, WordBookDetailActivity.this);
                }
            });

            followReadPanel.setVisibility(View.VISIBLE);
            ++i;
        }
    }

    /**
     * Lets onResume start the two network fetches only on the first resume, not again after
     * returning from another screen.
     */
    private boolean isFirst = true;

    /**
     * Synchronized on the activity, and does nothing without a WordBook. The address is built from
     * the current word and the type passed by the click listeners, 1 or 2. It is handed to
     * AudioMgr after a toast, and both playback callbacks do nothing.
     */
    public synchronized void playVoice(String url, int type) {
        if (wordBook != null) {
            String result = "http://dict.youdao.com/dictvoice?audio=" + wordBook.getWord() + "&type=" + type;
            ToastUtil.showToast("正在发音");

            AudioMgr.startPlayVoice(result, new AudioMgr.SuccessListener() {
                @Override
                public void success() {

                }

                @Override
                public void playover() {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            queryWordDemo();
            queryFollowReads();
        }
    }

    /**
     * Shows the add icon when the word is absent from the local word book and the delete icon when
     * it is present.
     */
    public void refreshWordBarStatus(String word) {
        boolean isExist = WordBookSQLDataMan.getDbDataManager().isExistWordBook(word);
        if (!isExist) {
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    /**
     * Toggles by word: an existing entry is deleted by its word, otherwise a copy is saved. In
     * either case the icon switches to the opposite action.
     */
    public void toggleWordBarStatus(WordBook w) {
        boolean isExist = WordBookSQLDataMan.getDbDataManager().isExistWordBook(w.getWord());
        if (isExist) {
            WordBookSQLDataMan.getDbDataManager().deleteWordBook(w.getWord());
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            // The copy carries the word, line, news id, meanings, spellings and sound address; its
            // time is not set. This local variable shadows the wordBook field.
            WordBook wordBook = new WordBook();
            wordBook.setWord(w.getWord());
            wordBook.setLine(w.getLine());
            wordBook.setNewsId(w.getNewsId());
            wordBook.setMeans(w.getMeans());
            wordBook.setSpell(w.getSpell());
            wordBook.setSpellUS(w.getSpellUS());
            wordBook.setSpeakResourceUrl(w.getSpeakResourceUrl());
            WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }
}
