/*
 * Each cell is a centred, single-line grey-text TextView built in code and reused across
 * positions. Only its text changes, and any item type can be shown.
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

import java.util.List;

/**
 * Cells of a search history grid; each shows one keyword.
 */
public class HistoryWordAdapter<T> extends AbstractListAdapter<T> {

    public HistoryWordAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // Style is set only when the cell is created. A reused cell only gets new text.
        if (cell == null) {
            cell = new TextView(getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 36)));
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setTextColor(Color.parseColor("#666666"));
            cell.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }
        // The text is String.valueOf of the item. A null item sets null text, so a recycled cell
        // does not keep an old keyword.
        T item = getItem(position);
        cell.setText(item == null ? null : String.valueOf(item));
        return cell;
    }
}
