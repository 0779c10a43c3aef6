/*
 * Shows articles grouped by category in a list with a pull-to-refresh spinner. The first time the
 * fragment resumes, or becomes visible after its view exists, loadOnce shows the cached index from
 * preferences. It then asks XiaoxueDataMan for a fresh index through a ClickReadListener bound to
 * this fragment. showItems turns an Article list into CategoryGroup entries, one per distinct
 * category in order of first appearance, and hands them to the adapter. needLoad is the flag both
 * entry points share, so only one of them loads.
 */
package com.tormevex.etool.xiaoxue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueJiaoCaiClickReadFragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener,
        EListView.OnLoadMoreListener {

	/**
	 * Cleared by loadOnce before any loading starts, so whichever of onResume and
	 * setUserVisibleHint runs first does the single load.
	 */
	private boolean needLoad = true;
	
	private ListView listView;
	private CategoryGroupAdapter<CategoryGroup> adapter;
	
	private List<CategoryGroup> items = new ArrayList<CategoryGroup>();

	SwipeRefreshLayout refreshLayout;

	private View listHintView;
	
	private View createFooterView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View rowView = inflater.inflate(R.layout.blank_tail_row, parent,
				false);
		return rowView;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inflate the layout for this fragment
		View viewRoot = inflater.inflate(R.layout.xiaoxue_jiaocai_index,
				container, false);
		
		listHintView = viewRoot.findViewById(R.id.listViewBtn);
		listView = (ListView) viewRoot.findViewById(R.id.list);
		adapter = new CategoryGroupAdapter<CategoryGroup>(getActivity(),
				items);
		
		// The footer is added before setAdapter, as older ListView versions require; it pads the
		// end of the list with a blank row.
		listView.addFooterView(createFooterView(listView));
		listView.setAdapter(adapter);

		refreshLayout = (SwipeRefreshLayout) viewRoot
				.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
		
		return viewRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadOnce();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void loadOnce() {
		if (needLoad) {
			needLoad = false;
			loadCachedIndex();
			refreshData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// listView is null until onCreateView has run, and refreshData needs refreshLayout from
		// that same method. An early visibility call is therefore skipped, and onResume does the
		// load instead.
		if (isVisibleToUser && needLoad && listView != null) {
			loadOnce();
		}
	}

	public void loadCachedIndex() {
		try {
			// An empty stored value means there is no cache, and nothing is shown. Any parse or
			// conversion failure is only logged, so the network refresh in loadOnce still follows.
			String json = XiaoxueDataMan.getPref("xuexiao_index_diandu", "");
			if (!TextUtils.isEmpty(json)) {
				showItems(MapConverter.toBeanList(Article.class, GsonHolder
						.getInstance().getGson().fromJson(json, HashMap.class)));
			}
		} catch (Exception e) {
			Log.w("cache", e);
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	private void refreshData() {
		// The spinner is started here; nothing in this class stops it, so ending it is left to the
		// listener.
		refreshLayout.setRefreshing(true);
		XiaoxueDataMan.getInstance().loadDianduIndex(
				new ClickReadListener(this));
	}

	public void showItems(final List<Article> items) {
		if (items != null) {
			// The hint is made visible for a non-empty list and is never hidden again here; an
			// empty list still replaces the adapter's groups.
			if (items.size() > 0) {
				listHintView.setVisibility(View.VISIBLE);
			}
			
			List<CategoryGroup> groups = groupByCategory(items);
			adapter.setItems(groups);
		}
	}
	
	private List<CategoryGroup> groupByCategory(List<Article> items) {
		List<CategoryGroup> groups = new ArrayList<CategoryGroup>();
		List<String> names = new ArrayList<String>();
		Map<String, List<Article>> group2items = new HashMap<String, List<Article>>();
		// Example: categories A, B, A give names [A, B], with A holding the first and third
		// article. Keys match exactly, so "a" and "A" form separate groups, and a null category
		// becomes its own group.
		for (int i=0; i<items.size(); i++) {
			Article item = items.get(i);
			String category = item.getCategory();
			List<Article> citems = group2items.get(category);
			if (citems == null) {
				citems = new ArrayList<Article>();
				names.add(category);
			}
			citems.add(items.get(i));
			group2items.put(category, citems);
		}
		for (String name: names) {
			CategoryGroup group = new CategoryGroup();
			group.setName(name);
			group.setTitle(name);
			group.setBooks(group2items.get(name));
			groups.add(group);
		}
		return groups;
	}

}
