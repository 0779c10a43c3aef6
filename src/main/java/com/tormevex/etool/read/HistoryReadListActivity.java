/*
 * Reuses today's reading-list screen for a past day by renaming the incoming extra.
 */
package com.tormevex.etool.read;

import android.os.Bundle;

/**
 * The reading list of a past day, given as the "date" extra (yyyy-MM-dd).
 */
public class HistoryReadListActivity extends ReadIndexListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The copy happens before super.onCreate, so the "day" extra is already set when the
        // parent's onCreate runs.
        getIntent().putExtra("day", getIntent().getStringExtra("date"));
        super.onCreate(savedInstanceState);
    }
}
