/*
 * Runs a one-word-at-a-time review of the menu passed as "menu". Each word shows with its meaning
 * hidden and its pronunciation played. The user either reveals the meaning and then moves on, or
 * marks the word remembered, which records it in CetDataMan and advances. currentIndex walks
 * through wordBooks; past the end, the answer buttons are swapped for a restart button. The first
 * word is loaded once, from the first onResume.
 */
package com.tormevex.etool.wordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.util.ToastUtil;

import java.util.List;

public class WordBookRememberActivity extends EToolActivity{
    WordBookMenu menu;

    /**
     * The word on screen. nextWordBook sets it, and the more, read and remembered handlers read
     * it.
     */
    WordBook wordBook;
    private TextView wordText;
    TextView wordMeanText;
    private TextView wordSpellText;
    private ImageView readBtn;

    Button unRememberedBtn;
    private Button rememberedBtn;
    private boolean isFirst = true;

    private TextView moreBtn;
    private List<WordBook> wordBooks;
    /**
     * Index of the next word to show, not of the one displayed. nextWordBook increments it after
     * showing.
     */
    private int currentIndex = 0;
    private Button restartBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_remember);
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");

        wordText = (TextView) findViewById(R.id.word);
        wordMeanText = (TextView) findViewById(R.id.wordMeans);
        wordSpellText = (TextView) findViewById(R.id.wordSpell);
        readBtn = (ImageView) findViewById(R.id.readBtn);

        unRememberedBtn = (Button) findViewById(R.id.unRememberedBtn);
        rememberedBtn = (Button) findViewById(R.id.rememberedBtn);
        moreBtn = (TextView) findViewById(R.id.moreBtn);
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wordBook != null) {
                    WordBookDetailActivity.open(wordBook.getWord(), WordBookRememberActivity.this);
                }
            }
        });
        restartBtn = (Button) findViewById(R.id.restartBtn);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordbookGroupActivity(menu, WordBookRememberActivity.this);
                finish();
            }
        });

        unRememberedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap reveals the meaning and relabels the button "下一个". A second tap
                // advances without recording the word as remembered.
                if(wordMeanText.getVisibility() != View.VISIBLE) {
                    showMeans();
                    unRememberedBtn.setText("下一个");
                }else {
                    nextWordBook();
                }
            }
        });
        rememberedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wordBook != null) {
                    // The runnable reads wordBook when it runs 100 ms later, not at click time.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CetDataMan.getDataMan().addRememberedWords(menu.getCode(), wordBook.getWord());
                            nextWordBook();
                        }
                    },100);
                }
            }
        });
        wordSpellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the spelling only reveals the meaning; unlike the button, it never
                // advances.
                if(wordMeanText.getVisibility() != View.VISIBLE) {
                    showMeans();
                    unRememberedBtn.setText("下一个");
                }
            }
        });
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wordBook != null) {
                    playVoice();
                }
            }
        });
        if(menu != null) {
            wordBooks = menu.getWordBooks();
            // A menu with no words finishes the screen with a toast.
            if(wordBooks == null || wordBooks.size() < 1) {
                ToastUtil.show("暂无可背单词");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirst makes the first word load on the first resume only, so coming back from the
        // detail screen keeps the current word.
        if(isFirst) {
            isFirst = false;
            nextWordBook();
        }
    }



    public void showMeans() {
        wordMeanText.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.VISIBLE);
    }

    public void nextWordBook() {
        // When the index reaches size, for example 10 of 10, the answer buttons are hidden and
        // restart is shown instead.
        if(currentIndex >= wordBooks.size()) {
            ToastUtil.show("已背诵完毕");
            restartBtn.setVisibility(View.VISIBLE);
            unRememberedBtn.setVisibility(View.GONE);
            rememberedBtn.setVisibility(View.GONE);
        }else {
            restartBtn.setVisibility(View.GONE);
            unRememberedBtn.setVisibility(View.VISIBLE);
            rememberedBtn.setVisibility(View.VISIBLE);
            // Restores the label that the previous reveal replaced with "下一个".
            unRememberedBtn.setText("\u6c92\u8bb0\u4f4f");
            wordBook = wordBooks.get(currentIndex);
            show();
            currentIndex++;
        }
    }

    public void show() {
        if(wordBook == null) {
            return;
        }
        if(!TextUtils.isEmpty(wordBook.getMeans())) {
            // Drops a single trailing newline; for example "n. apple\n" is shown as "n. apple".
            if(wordBook.getMeans().endsWith("\n")) {
                wordMeanText.setText(wordBook.getMeans().substring(0, wordBook.getMeans().length()-1));
            } else {
                wordMeanText.setText(wordBook.getMeans());
            }
        }
        if(!TextUtils.isEmpty(wordBook.getWord())) {
            wordText.setText(wordBook.getWord());
        }

        // A null or whitespace-only spelling hides both the spelling and the read button.
        if(wordBook.getSpell() != null && !TextUtils.isEmpty(wordBook.getSpell().trim())) {
            wordSpellText.setText(wordBook.getSpell());
            wordSpellText.setVisibility(View.VISIBLE);
            readBtn.setVisibility(View.VISIBLE);
        } else {
            wordSpellText.setVisibility(View.GONE);
            readBtn.setVisibility(View.GONE);
        }

        // Meanings are hidden again for each new word, and the voice then plays on its own.
        wordMeanText.setVisibility(View.GONE);
        moreBtn.setVisibility(View.GONE);
        playVoice();
    }

    public static void open(WordBookMenu menu, Context context) {
        // A null menu opens nothing.
        if(menu == null) {
            return;
        }
        Intent intent = new Intent(context, WordBookRememberActivity.class);
        intent.putExtra("menu", menu);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From an Activity, the screen starts with request code 0 and a custom transition.
        // Otherwise it starts plainly, with the NEW_TASK flag that Android requires when starting
        // from a non-Activity context.
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent,0);
            ((Activity) context).overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }else {
            context.startActivity(intent);
        }
    }

    /**
     * The word is appended as is to the dictionary voice request with type=2. Both listener
     * callbacks are empty, so playback results are not acted on.
     */
    public synchronized void playVoice() {
        if(wordBook == null) {
            return;
        }
        AudioMgr.startPlayVoice("http://dict.youdao.com/dictvoice?audio=" + wordBook.getWord() + "&type=2",
                new AudioMgr.SuccessListener() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void playover() {
                    }
                });
    }
}
