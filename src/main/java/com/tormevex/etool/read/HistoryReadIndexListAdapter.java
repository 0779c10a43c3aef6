/*
 * Shows each date string as one line of text, using Android's built-in single-line row layout with
 * no custom view.
 */
package com.tormevex.etool.read;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The dates of the reading-list history, one per row.
 */
public class HistoryReadIndexListAdapter extends ArrayAdapter<String> {

    public HistoryReadIndexListAdapter(Context context, List<String> dates) {
        super(context, android.R.layout.simple_list_item_1, dates);
    }
}
