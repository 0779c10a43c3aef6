/*
 * Feeds a ListView two kinds of rows built in code: a text title, and a station row with picture,
 * name and remark. getItemViewType picks the kind from the station's category, and
 * getViewTypeCount reports both kinds. getView builds or reuses the matching view and fills it.
 * The row layout is found again by child position, so its build and fill steps must keep the same
 * order.
 */
package com.tormevex.etool.radio;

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
 * Rows of a radio station list: picture, name and remark. A station without a category is shown
 * as a section title.
 */
public class RadioAdapter<T> extends AbstractListAdapter<Radio> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RADIO = 1;

    public RadioAdapter(Context context, List<Radio> items) {
        super(context, items);
    }

    /** Appends to the list the adapter holds. */
    public void addAll(List<Radio> radios) {
        // Adding the held list to itself is skipped, since that would double every row; the list
        // is refreshed either way.
        if (radios != null && radios != items) {
            items.addAll(radios);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Radio radio = getItem(position);
        // A null item or a null category gives a title row, so station rows always have a non-null
        // Radio.
        return radio == null || radio.getCategory() == null ? TYPE_TITLE : TYPE_RADIO;
    }

    private int dp(float value) {
        // Turns density-independent pixels into pixels for this screen; for example, 12 at density
        // 2 gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Radio radio = getItem(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            // The list passes back only views of the same type, but the instanceof check also
            // covers a mismatched view by building a new one.
            TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTextColor(getContext().getResources().getColor(R.color.main_color));
            title.setPadding(dp(12), dp(10), dp(12), dp(4));
            title.setText(radio == null ? "" : radio.getName());
            return title;
        }
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(dp(56), dp(56)));
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(10), 0, 0, 0);
            TextView name = new TextView(getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(0xff333333);
            texts.addView(name);
            TextView remark = new TextView(getContext());
            remark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            remark.setTextColor(0xff999999);
            remark.setMaxLines(2);
            texts.addView(remark);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Child 0 is the picture and child 1 the text column, whose children are the name and then
        // the remark, as built above.
        ImageView image = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(radio.getName());
        ((TextView) texts.getChildAt(1)).setText(radio.getRemark() == null ? "" : radio.getRemark());
        // Without a URL the picture is cleared, so a reused row does not keep the last station's
        // image.
        if (!TextUtils.isEmpty(radio.getImgUrl())) {
            ImageLoader2.load(image, radio.getImgUrl(), dp(4));
        } else {
            image.setImageDrawable(null);
        }
        return row;
    }
}
