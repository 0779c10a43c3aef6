/*
 * Builds a pull-to-refresh list in code, loads the category index through ListenDataMan and
 * flattens it with group into the rows the adapter draws. onResume starts a load only while the
 * list is empty, so coming back to the page keeps what is shown, and a pull always starts a fresh
 * load. A load that fails or yields no rows only stops the spinner and leaves the current rows in
 * place.
 */
package com.tormevex.etool.listen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of the listening categories: a section per category with its items two per row, loaded
 * from the server and refreshed by pulling down.
 */
public class NewListenCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter is built on this very list, so clearing it here also empties what the adapter
     * holds.
     */
    private final List<ListenCategoryItem> items = new ArrayList<ListenCategoryItem>();
    private ListenCategoryAdapter<ListenCategoryItem> adapter;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        swipeLayout = new SwipeRefreshLayout(getActivity());
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        adapter = new ListenCategoryAdapter<ListenCategoryItem>(getActivity(), items);
        listView.setAdapter(adapter);
        swipeLayout.addView(listView);
        return swipeLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is empty on first show and after loads that never produced rows, so only those
        // cases load again.
        if (items.isEmpty()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        load(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                swipeLayout.setRefreshing(false);
                // The result is cast without a check, so the request must hand back
                // ListenCategoryItem objects.
                List<ListenCategoryItem> rows = group((List<ListenCategoryItem>) result);
                if (!rows.isEmpty()) {
                    // Old rows are dropped only when new ones exist, and before addAll so they are
                    // not doubled.
                    items.clear();
                    adapter.addAll(rows);
                }
            }

            @Override
            public void onFail(Object key, String msg) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /** Asks the server for the categories. */
    void load(HttpModuleHandleListener listener) {
        ListenDataMan.getListenDataMan().listCategoryIndex(listener);
    }

    /** A title row before each run of one category, then that run's items paired two per row. */
    static List<ListenCategoryItem> group(List<ListenCategoryItem> datas) {
        List<ListenCategoryItem> rows = new ArrayList<ListenCategoryItem>();
        String lastCategory = null;
        ListenCategoryItem left = null;
        for (ListenCategoryItem item : datas) {
            String category = item.getCategory() == null ? "" : item.getCategory();
            if (lastCategory == null || !category.equalsIgnoreCase(lastCategory)) {
                ListenCategoryItem title = new ListenCategoryItem();
                title.setTitle(category);
                rows.add(title);
                lastCategory = category;
                // A new category always starts a fresh row, so an odd last item of the previous
                // one keeps an empty right side.
                left = null;
            }
            if (left == null) {
                // Cleared because an item may still carry a partner from an earlier grouping.
                item.right = null;
                rows.add(item);
                left = item;
            } else {
                left.right = item;
                left = null;
            }
        }
        return rows;
    }
}
