/*
 * Lists topic categories in a ListView built in code. onCreateView first shows the categories
 * TopicDataMan has cached, then asks the server for the list. When the server answers, its list
 * replaces the rows; both go through show. A tapped row opens the topics of its category by code
 * and title through QuanziForwardHelper.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic categories, cached ones first; a tap opens the topics of the category.
 */
public class TopicCategoryFragment extends Fragment {

    private final List<TopicCategory> items = new ArrayList<TopicCategory>();
    private TopicCategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(0xffffffff);
        adapter = new TopicCategoryAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicCategory category = adapter.getItem(position);
                if (category != null) {
                    QuanziForwardHelper.toTopicByCategoryActivity(getActivity(), category.getCode(), category.getTitle());
                }
            }
        });
        show(TopicDataMan.getDataMan().loadTopicCategorys());
        TopicDataMan.getDataMan().listTopicCategory(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                // The answer can arrive after the fragment has left its activity; it is then
                // dropped.
                if (getActivity() != null) {
                    show((List<TopicCategory>) result);
                }
            }
        });
        return listView;
    }

    private void show(List<TopicCategory> categories) {
        // An empty or missing list leaves the rows as they are, so an empty server answer never
        // wipes out the cached categories.
        if (categories == null || categories.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(categories);
        adapter.notifyDataSetChanged();
    }
}
