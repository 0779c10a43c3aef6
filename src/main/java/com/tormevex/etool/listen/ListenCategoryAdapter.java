/*
 * Shows the category index in a ListView as two row types: a single text heading for items without
 * a category, and a row of two cells holding an item and its right neighbour. Cells are built once
 * per recycled row and rebound on each getView. A tap parses the item's code: a number opens that
 * album's article list, anything else opens the albums of that category.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

/**
 * Rows of the listening category index as ListenCategoryFragment arranges them: a section title
 * for an item without a category, otherwise the item and its right neighbour side by side. A tap
 * on an item opens its album (a numeric code) or the albums of its category.
 */
public class ListenCategoryAdapter<T> extends AbstractListAdapter<ListenCategoryItem> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEMS = 1;

    public ListenCategoryAdapter(Context context, List<ListenCategoryItem> items) {
        super(context, items);
    }

    /** Appends the rows to the list the adapter holds. */
    public void addAll(List<ListenCategoryItem> datas) {
        // Adding the adapter's own list to itself would duplicate every row, so that case and null
        // are skipped; the list is still redrawn.
        if (datas != null && datas != items) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns so that ListView recycles each row
        // only into a row of the same shape.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ListenCategoryItem item = getItem(position);
        // A null item, or one with no category, is a section heading; everything else is a
        // two-cell item row.
        return item == null || item.getCategory() == null ? TYPE_TITLE : TYPE_ITEMS;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates, e.g. 12 dp at density 2.0 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListenCategoryItem item = getItem(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            // A recycled view is reused only if it is a TextView, the shape heading rows use.
            TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(getContext().getResources().getColor(R.color.main_color));
            title.setPadding(dp(12), dp(12), dp(12), dp(4));
            title.setText(item == null ? "" : item.getTitle());
            return title;
        }
        // Item rows are LinearLayouts of two cells, each an image followed by a title.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newItemRow();
        bindCell((LinearLayout) row.getChildAt(0), item);
        // The right neighbour may be null when a section has an odd number of items; bindCell then
        // hides that cell.
        bindCell((LinearLayout) row.getChildAt(1), item.right);
        return row;
    }

    private LinearLayout newItemRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(6), dp(4), dp(6), dp(4));
        for (int i = 0; i < 2; i++) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.HORIZONTAL);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setPadding(dp(6), dp(6), dp(6), dp(6));
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTextColor(0xff333333);
            title.setPadding(dp(8), 0, 0, 0);
            // The title takes the cell's leftover width through its weight of 1.
            cell.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Both cells have weight 1, so each takes half the row whatever its content.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private void bindCell(LinearLayout cell, final ListenCategoryItem item) {
        if (item == null) {
            // INVISIBLE rather than GONE keeps the empty half's space, so the left cell stays
            // half-width; the click listener is cleared so a recycled cell does not open the
            // earlier item.
            cell.setVisibility(View.INVISIBLE);
            cell.setOnClickListener(null);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) cell.getChildAt(0);
        ((TextView) cell.getChildAt(1)).setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            ImageLoader2.load(image, item.getImgUrl(), dp(4));
        } else {
            // Without an image URL the drawable is cleared, so a recycled cell does not keep the
            // previous item's picture.
            image.setImageDrawable(null);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(item);
            }
        });
    }

    private void openCategory(ListenCategoryItem item) {
        // The adapter's context must be an Activity, or this cast fails.
        Activity activity = (Activity) getContext();
        try {
            // A numeric code names an album, e.g. "1024" opens album 1024's article list; a
            // non-numeric or null code throws NumberFormatException and opens the albums of that
            // category instead.
            long menuId = Long.parseLong(item.getCode());
            ListenForwardHelper.toListenListFileActivity(activity, menuId, item.getTitle(), null);
        } catch (NumberFormatException e) {
            ListenForwardHelper.toListenCategoryActivity(activity, item.getCode());
        }
    }
}
