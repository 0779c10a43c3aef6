/*
 * Shows the mall in a pull-to-refresh list whose header holds the category grid. onCreateView
 * fills both from RadioDataMan's cache at once. onResume asks the server only when the cache gave
 * no stations, and every pull asks it too. Both paths go through show, which replaces stations and
 * categories together and then rebuilds the grid rows by hand, one LinearLayout per four
 * categories.
 */
package com.tormevex.etool.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The radio mall page: the station categories (four per row, each opens its stations) above the
 * recommended stations. The cached mall is shown first; pulling down reloads it.
 */
public class RadioMallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cells per grid row. It is also the weight sum of each row, so every cell takes a quarter of
     * the width.
     */
    private static final int COLUMNS = 4;

    private final List<Radio> radios = new ArrayList<Radio>();
    private final List<RadioCategory> categories = new ArrayList<RadioCategory>();
    private RadioAdapter<Radio> adapter;
    private RadioTopCategoryAdapter categoryAdapter;
    private LinearLayout categoryPanel;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        swipeLayout = new SwipeRefreshLayout(getActivity());
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        final ListView listView = new ListView(getActivity());
        categoryPanel = new LinearLayout(getActivity());
        categoryPanel.setOrientation(LinearLayout.VERTICAL);
        // The header is not selectable, so item clicks only come from station rows.
        listView.addHeaderView(categoryPanel, null, false);
        adapter = new RadioAdapter<Radio>(getActivity(), radios);
        categoryAdapter = new RadioTopCategoryAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header, so position 1 is the first station, at adapter index
                // 0.
                Radio radio = adapter.getItem(position - listView.getHeaderViewsCount());
                if (radio != null && radio.getCategory() != null) {
                    RadioBrowserActivity.open(radio, getActivity());
                }
            }
        });
        swipeLayout.addView(listView);
        // The cached mall is shown before onResume runs, so a non-empty cache means no request on
        // first display.
        show(RadioDataMan.getDataMan().loadIndexCacheWithCategory());
        return swipeLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (radios.isEmpty()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is set by hand because onRefresh is also called from onResume, where no pull
        // has started it.
        swipeLayout.setRefreshing(true);
        RadioDataMan.getDataMan().listIndexWithCategory(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                // Both outcomes stop the spinner; a failure leaves the current lists as they are.
                swipeLayout.setRefreshing(false);
                show((Map<String, Object>) result);
            }

            @Override
            public void onFail(Object key, String msg) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void show(Map<String, Object> mall) {
        List<Radio> newRadios = (List<Radio>) mall.get("datas");
        List<RadioCategory> newCategories = (List<RadioCategory>) mall.get("tops");
        // An empty or missing station list keeps what is already shown, categories included, even
        // when the reply carries categories.
        if (newRadios == null || newRadios.isEmpty()) {
            return;
        }
        radios.clear();
        adapter.addAll(newRadios);
        categories.clear();
        // Without a "tops" entry the grid ends up empty.
        if (newCategories != null) {
            categories.addAll(newCategories);
        }
        showCategories();
    }

    private void showCategories() {
        // Rows are rebuilt from scratch each time, so old cells and their listeners are dropped.
        categoryPanel.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < categories.size(); i++) {
            // A new row starts at indices 0, 4, 8 and so on. With six categories the second row
            // holds two cells, and each is still a quarter wide because that row's weight sum
            // stays four.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(COLUMNS);
                categoryPanel.addView(row);
            }
            final RadioCategory category = categories.get(i);
            // Nothing is recycled here: a null convertView asks the adapter for a fresh cell every
            // time.
            View cell = categoryAdapter.getView(i, null, row);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category's name is passed as the topic that RadioFilterActivity lists.
                    RadioFilterActivity.open(getActivity(), category.getCategory());
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
