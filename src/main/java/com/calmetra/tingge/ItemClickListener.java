/*
 * Maps a list position to an adapter index and opens that article.
 */
package com.calmetra.tingge;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerPowerBrowser;

/**
 * Opens a tapped row's article in the listening player. The list's header rows come first, so
 * they are taken off the position; the header itself has its own listener.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final IndexFragment fragment;

    ItemClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header row, position 3 maps to index 2 and position 0 maps to -1.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // Negative indexes are header taps, and indexes at or past the count are rows the adapter
        // does not hold; both are ignored, as is any tap once the fragment is detached.
        if (index < 0 || index >= fragment.adapter.getCount() || fragment.getActivity() == null) {
            return;
        }
        ListenActicle article = fragment.adapter.getItem(index);
        ListenerPowerBrowser.open(article, fragment.getActivity());
    }
}
