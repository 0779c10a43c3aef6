/*
 * Draws each hot word as a single-line, centred TextView on a grey background. A recycled view is
 * reused whenever it is a TextView.
 */
package com.tormevex.etool.tingshu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.book.AbstractListAdapter;

import java.util.List;

/**
 * Cells of the hot-word grid of the audiobook search: the word in a framed box.
 */
public class TataMenuHotwordAdapter<T> extends AbstractListAdapter<Hotword> {

    public TataMenuHotwordAdapter(Context context, List<Hotword> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        // Converts 8dp to pixels, e.g. 16 at density 2; padding and colours are applied again on
        // every bind.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setTextColor(0xff333333);
        cell.setBackgroundColor(0xfff2f2f2);
        // A null item shows empty text, so a reused cell never keeps its previous word.
        Hotword hotword = getItem(position);
        cell.setText(hotword == null ? "" : hotword.getWord());
        return cell;
    }
}
