/*
 * Adapts a list of history entries into rows built in code: the text in bold, its translation and
 * a play link. Views are reused through a ViewHolder kept in the row tag, so every bind sets
 * visibility and the click listener anew. A tap passes the URL to the hosting TranslateActivity
 * or, when the context is not one, to the static TranslateFragment.translateFragment.
 */
package com.tormevex.etool.translate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the translation history: the text, its translation and, when the text was spoken and
 * the recording uploaded, a button that plays it through the translation screen.
 */
public class TranslateAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private final List<Translate> items;

    public TranslateAdapter(Context context, List<Translate> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Translate getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three child views of a row, so a recycled row is rebound without looking them up
     * again.
     */
    static class ViewHolder {
        TextView content;
        TextView means;
        TextView play;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int pad = dp(12);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.content = new TextView(context);
            holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.content.setTextColor(0xff333333);
            holder.content.setTypeface(Typeface.DEFAULT_BOLD);
            holder.means = new TextView(context);
            holder.means.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.means.setTextColor(0xff666666);
            holder.means.setPadding(0, dp(4), 0, 0);
            holder.play = new TextView(context);
            holder.play.setText("\u25b6 播放录音");
            holder.play.setTextColor(Color.parseColor("#ff757a"));
            holder.play.setPadding(0, dp(6), 0, 0);
            row.addView(holder.content);
            row.addView(holder.means);
            row.addView(holder.play);
            // The holder is stored in the tag so a recycled row hands it back in the else branch.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Translate item = getItem(position);
        holder.content.setText(item.getContent());
        holder.means.setText(item.getMeans());
        final String url = item.getSpeakUrl();
        // Only an uploaded recording, one whose URL starts with "http", gets the button; a local
        // path hides it.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            holder.play.setVisibility(View.VISIBLE);
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(url);
                }
            });
        } else {
            holder.play.setVisibility(View.GONE);
            // The listener is cleared as well, so a reused row cannot play the previous entry's
            // recording.
            holder.play.setOnClickListener(null);
        }
        return convertView;
    }

    private void play(String url) {
        // The context decides the target: a TranslateActivity plays the recording itself,
        // otherwise the fragment's static instance is used, and with neither the tap does nothing.
        if (context instanceof TranslateActivity) {
            ((TranslateActivity) context).playVoice(url);
        } else if (TranslateFragment.translateFragment != null) {
            TranslateFragment.translateFragment.playVoice(url);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels for the context's density, truncating the result; dp(12) is 24 at
        // density 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
