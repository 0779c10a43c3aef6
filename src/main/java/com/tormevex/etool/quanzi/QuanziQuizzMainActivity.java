/*
 * Builds the sentence screen in code: a counter, the sentence, a score line, an optional KouyuView
 * for reading aloud, and previous and next buttons. Every move goes through show. show checks the
 * bounds, updates index and the texts, and clears the old score. When a KouyuView exists, show
 * also hands it the new sentence.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.kouyu.KouyuView;

/**
 * The week's sentences (extra "questions") one at a time, with previous and next. With the extra
 * "doQuiz" the user reads each aloud and gets a score.
 */
public class QuanziQuizzMainActivity extends EToolActivity {

    private String[] questions;
    /**
     * Position of the sentence on screen; only show changes it, after its bounds check.
     */
    private int index;
    private TextView countText;
    private TextView sentenceText;
    private TextView scoresText;
    private KouyuView kouyuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questions = getIntent().getStringArrayExtra("questions");
        // A missing extra becomes an empty array so the length tests below need no null check.
        if (questions == null) {
            questions = new String[0];
        }
        // 16 density-independent pixels turned into pixels, used for all padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xffffffff);

        countText = new TextView(this);
        root.addView(countText);
        sentenceText = new TextView(this);
        sentenceText.setTextSize(20);
        sentenceText.setTextColor(0xff191919);
        sentenceText.setPadding(0, pad, 0, pad);
        root.addView(sentenceText);
        scoresText = new TextView(this);
        scoresText.setTextColor(0xffbe1029);
        root.addView(scoresText);

        // The speaking view is added only when quizzing is asked for and there is a sentence to
        // speak. Otherwise kouyuView stays null and show skips it.
        if (getIntent().getBooleanExtra("doQuiz", false) && questions.length > 0) {
            kouyuView = new KouyuView(this);
            kouyuView.setCompareTextView(sentenceText);
            kouyuView.setScoresText(scoresText);
            root.addView(kouyuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button prev = new Button(this);
        prev.setText("上一句");
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index - 1);
            }
        });
        Button next = new Button(this);
        next.setText("下一句");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index + 1);
            }
        });
        buttons.addView(prev);
        buttons.addView(next);
        root.addView(buttons);
        setContentView(root);

        if (questions.length == 0) {
            countText.setText("本周暂无句子");
        } else {
            show(0);
        }
    }

    private void show(int i) {
        // Out-of-range moves do nothing. With 3 sentences, next on the third calls show(3), which
        // returns and leaves index at 2.
        if (i < 0 || i >= questions.length) {
            return;
        }
        index = i;
        // For i = 1 of 3 sentences the counter reads 第2/3句.
        countText.setText("第" + (i + 1) + "/" + questions.length + "句");
        sentenceText.setText(questions[i]);
        scoresText.setText("");
        if (kouyuView != null) {
            kouyuView.setSpeakText(questions[i]);
            kouyuView.setContentType("quiz");
        }
    }
}
