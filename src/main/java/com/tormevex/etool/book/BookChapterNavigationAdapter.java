/*
 * Builds each catalogue row as a plain TextView in code, reusing the row the list hands back. Each
 * row is labelled with the 1-based chapter number and the trimmed name. The chapter marked
 * selected is drawn in the accent colour, and the others take a grey picked from SystemDataMan's
 * day/night setting. That setting is read on every call, so a switch shows up the next time each
 * row is bound.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.SystemDataMan;

import java.util.List;

/**
 * Rows of a reader's catalogue: the chapter names, the chapter being read in the accent colour.
 */
public class BookChapterNavigationAdapter<T> extends AbstractListAdapter<T> {

    public BookChapterNavigationAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this method only ever creates TextViews, so every recycled view
        // is one of its own rows.
        TextView row = (TextView) convertView;
        // Size, padding and ellipsis are set only when a row is created. Text and colour are set
        // on every call, because a recycled row still carries the previous chapter's.
        if (row == null) {
            row = new TextView(getContext());
            int padding = DensityUtil.dip2px(getContext(), 16);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 48)));
            row.setPadding(padding, 0, padding, 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Items are cast to BookChapter whatever T is. A null item or name shows just the number:
        // position 0 named " Intro " gives "1. Intro", and a null at position 4 gives "5. ".
        BookChapter chapter = (BookChapter) getItem(position);
        String name = chapter == null || chapter.getName() == null ? "" : chapter.getName().trim();
        row.setText((position + 1) + ". " + name);
        // Any nonzero getDayNight value counts as night.
        boolean night = SystemDataMan.getSystemDataMan().getDayNight() != 0;
        if (chapter != null && chapter.isSelected()) {
            row.setTextColor(Color.parseColor("#ff757a"));
        } else {
            row.setTextColor(night ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        }
        return row;
    }
}
