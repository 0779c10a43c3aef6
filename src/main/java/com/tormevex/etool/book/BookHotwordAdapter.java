/*
 * Each grid cell is a centred, single-line TextView on a light grey background. It is built in
 * code the first time and reused after that. Only the text changes per position: the category name
 * of the BookCategoryItem there, with a long word cut short by an ellipsis.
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

import com.tormevex.etool.book.data.BookCategoryItem;

import java.util.List;

/**
 * Cells of the hot words grid of the book search; each shows one word (its category name).
 */
public class BookHotwordAdapter<T> extends AbstractListAdapter<T> {

    public BookHotwordAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // Style is set only on creation. A recycled cell keeps that style and just gets new text.
        if (cell == null) {
            cell = new TextView(getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 36)));
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }
        // Items are cast to BookCategoryItem whatever T is. A null item sets null text, which
        // clears the cell instead of leaving a recycled cell's old word.
        BookCategoryItem item = (BookCategoryItem) getItem(position);
        cell.setText(item == null ? null : item.getCategoryName());
        return cell;
    }
}
