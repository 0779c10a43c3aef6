/*
 * Builds each row of the bookmark list as a plain TextView made in code, with no layout file. The
 * row's text is the bookmark's label. Its colour depends on whether the bookmark is selected and
 * on the day or night mode, which is read from SystemDataMan each time a row is bound, so a mode
 * change shows on the next redraw.
 */
package com.tormevex.etool.book.nbook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.book.data.SystemDataMan;

import java.util.List;

/**
 * Rows of a reader's bookmark list: each bookmark's label, the one last jumped to in the accent
 * colour.
 */
public class BookMarksAdapter<T> extends AbstractListAdapter<T> {

    public BookMarksAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only when none is passed is a new TextView set up, so
        // sizing and padding happen once per view.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(getContext());
            int padding = DensityUtil.dip2px(getContext(), 16);
            // Rows are 48dp high with 16dp side padding, turned into pixels for this screen's
            // density.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 48)));
            row.setPadding(padding, 0, padding, 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // A long label stays on one line and ends in an ellipsis.
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Items are cast to BookMark, so the list given to the constructor must hold BookMarks
        // whatever T is.
        BookMark mark = (BookMark) getItem(position);
        row.setText(mark == null ? null : mark.getLabel());
        boolean night = SystemDataMan.getSystemDataMan().getDayNight() != 0;
        // The selected colour wins over night mode; every other row is set back to a mode colour,
        // so a recycled row does not keep an old highlight.
        if (mark != null && mark.isSelected()) {
            row.setTextColor(Color.parseColor("#ff757a"));
        } else {
            row.setTextColor(night ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        }
        return row;
    }
}
