/*
 * Turns a list of WordBook entries into list rows built in code, without a layout file, in two
 * kinds: a grey heading for special entries and a three-text word row. getItemViewType picks the
 * kind for each position, getView builds or reuses the matching row, and isEnabled keeps headings
 * out of clicks. The screens in this package clear the adapter and then hand a fresh list to
 * updateWordBook.
 */
package com.tormevex.etool.wordbook;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a word list: a word with its phonetic and meaning, or, for a "special" entry, the letter
 * heading the words below it. Word rows carry a WordBookItemAdapter as their tag; letter rows have
 * no tag. The list given to the constructor is the adapter's storage.
 */
public class WordBookAdapter extends ArrayAdapter<WordBook> {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_WORD = 1;

    public WordBookAdapter(Context context, List<WordBook> items) {
        // Resource id 0 is never inflated, because getView builds every row itself.
        super(context, 0, items);
    }

    /** Adds the words (nothing when null) and refreshes the list. */
    public void updateWordBook(List<WordBook> wordBooks) {
        if (wordBooks != null) {
            addAll(wordBooks);
        }
        // Called even when nothing was added, so passing a null list still refreshes the view
        // after a clear.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // There are two pools of recycled rows, one per kind, so the convertView handed to each
        // branch of getView was built by that same branch, which its casts rely on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        WordBook item = getItem(position);
        // A special entry, such as the heading for the words starting with a, gives TYPE_LETTER; a
        // null item counts as a word.
        return item != null && item.isSpecial() ? TYPE_LETTER : TYPE_WORD;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headings report as disabled, so the list does not treat them as tappable items.
        return getItemViewType(position) == TYPE_WORD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordBook item = getItem(position);
        if (getItemViewType(position) == TYPE_LETTER) {
            TextView letter = (TextView) convertView;
            if (letter == null) {
                letter = new TextView(getContext());
                letter.setPadding(dp(12), dp(4), dp(12), dp(4));
                letter.setBackgroundColor(0xffeeeeee);
                letter.setTextColor(0xff999999);
                letter.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // A null word shows an empty heading; otherwise the word is upper-cased, so a becomes
            // A.
            letter.setText(item.getWord() == null ? "" : item.getWord().toUpperCase());
            return letter;
        }

        WordBookItemAdapter holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(12), dp(10), dp(12), dp(10));
            LinearLayout top = new LinearLayout(getContext());
            top.setOrientation(LinearLayout.HORIZONTAL);
            holder = new WordBookItemAdapter();
            holder.wordText = new TextView(getContext());
            holder.wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.wordText.setTextColor(0xff333333);
            holder.wordText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.spellText = new TextView(getContext());
            holder.spellText.setTextColor(0xff999999);
            holder.spellText.setPadding(dp(10), 0, 0, 0);
            top.addView(holder.wordText);
            top.addView(holder.spellText);
            holder.meansText = new TextView(getContext());
            holder.meansText.setTextColor(0xff666666);
            holder.meansText.setSingleLine(true);
            holder.meansText.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(top);
            row.addView(holder.meansText);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (WordBookItemAdapter) convertView.getTag();
        }
        // Reset on every bind, because a recycled row may have shown another word.
        holder.item = item;
        holder.wordText.setText(item.getWord());
        // The UK phonetic comes first and the US one is the fallback: with an empty spell and a US
        // value, the US value shows; with both empty, the text is blank.
        String spell = !TextUtils.isEmpty(item.getSpell()) ? item.getSpell() : item.getSpellUS();
        holder.spellText.setText(TextUtils.isEmpty(spell) ? "" : spell);
        holder.meansText.setText(item.getMeans() == null ? "" : item.getMeans().trim());
        return convertView;
    }

    private int dp(int value) {
        // Converts density-independent pixels to whole pixels, truncated: 12 gives 18 at density
        // 1.5 and 24 at density 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
