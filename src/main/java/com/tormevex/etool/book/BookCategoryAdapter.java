/*
 * Renders each item as a plain TextView cell built in code. An item with a category becomes a
 * clickable grey category cell that opens QuerySimpleCategoryBookActivity with its code and name.
 * Any other item, or a null one, becomes a left-aligned bold title cell, which is blank when it
 * has no title.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tormevex.etool.book.data.BookCategoryItem;

import java.util.List;

/**
 * Cells of the 3-column book category grid: a category's title cell, blank cells that finish a
 * row, and category cells. Tapping a category cell lists its books.
 */
public class BookCategoryAdapter<T> extends AbstractListAdapter<T> {

    public BookCategoryAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only category cells are enabled, so the grid gives title cells and blank cells no
        // selection or press feedback.
        BookCategoryItem item = (BookCategoryItem) getItem(position);
        return item != null && item.getCategory() != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(getContext());
            // 44dp converted to pixels for this screen, set once when the cell is created.
            int height = DensityUtil.dip2px(getContext(), 44);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
        }
        final BookCategoryItem item = (BookCategoryItem) getItem(position);
        // A recycled cell may still carry the listener of a category cell, so the listener is
        // cleared before rebinding.
        cell.setOnClickListener(null);
        cell.setClickable(false);
        if (item != null && item.getCategory() != null) {
            cell.setText(item.getCategoryName());
            cell.setGravity(Gravity.CENTER);
            cell.setTypeface(Typeface.DEFAULT);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setBackgroundColor(Color.parseColor("#f2f2f2"));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), QuerySimpleCategoryBookActivity.class);
                    // type carries the category code and showType its display name.
                    intent.putExtra("type", item.getCode());
                    intent.putExtra("showType", item.getCategoryName());
                    getContext().startActivity(intent);
                }
            });
        } else {
            // Every style is set in both branches, so a recycled cell keeps nothing from its
            // previous kind.
            cell.setText(item == null ? null : item.getTitle());
            cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
            cell.setTextColor(Color.parseColor("#ff757a"));
            cell.setBackgroundColor(Color.TRANSPARENT);
        }
        return cell;
    }
}
