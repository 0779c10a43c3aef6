package com.tormevex.etool.wordbook;

import android.widget.TextView;

/**
 * The views of one word row of WordBookAdapter and the word it shows; kept as the row's tag, so a
 * click handler gets the word from the row.
 */
public class WordBookItemAdapter {
    public WordBook item;
    TextView wordText;
    TextView spellText;
    TextView meansText;
}
