/*
 * Builds a scrolling column of text rows in code from ReadDataMan's totals and three per-day maps.
 * The maps are keyed by the strings "0" to "6", and the loop pairs each key with a date counted
 * back from now.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevex.etool.util.DateFormatter;

import java.util.Map;

/**
 * The reading statistics in detail: the totals, and for each of the last seven days the articles
 * read, the minutes spent and the words looked up.
 */
public class ReadStatFragment extends Fragment {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReadDataMan dataMan = ReadDataMan.getReadDataMan();
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // Twelve density-independent pixels; at a density of 2.0 this is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);

        addRow(list, "阅读统计", 20);
        addRow(list, "已读文章：" + dataMan.getTotalHistorySize() + " 篇", 16);
        addRow(list, "阅读天数：" + dataMan.getTotalReadDay() + " 天", 16);
        addRow(list, "查词数量：" + dataMan.getWordsSize() + " 个", 16);

        Map<String, Object> reads = dataMan.listRecentReadDay();
        Map<String, Object> minutes = dataMan.listRecentReadDuration();
        Map<String, Object> words = dataMan.listRecentWordStats();
        long now = System.currentTimeMillis();
        // Counting down puts today first, so the rows run from newest to oldest.
        for (int i = 6; i >= 0; i--) {
            // Key "6" is today and "0" six days ago.
            String day = DateFormatter.formatDay(now - (6 - i) * DAY);
            addRow(list, day + "  阅读 " + reads.get(i + "") + " 篇  ·  " + minutes.get(i + "") + " 分钟  ·  查词 "
                    + words.get(i + "") + " 个", 14);
        }

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(0xffffffff);
        scrollView.addView(list);
        return scrollView;
    }

    private void addRow(LinearLayout list, String text, int size) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        // The int size is taken as sp, so the rows follow the user's font scale.
        row.setTextSize(size);
        row.setTextColor(0xff333333);
        // These 8 are raw pixels, not scaled by density as the outer padding is.
        row.setPadding(0, 8, 0, 8);
        list.addView(row);
    }
}
