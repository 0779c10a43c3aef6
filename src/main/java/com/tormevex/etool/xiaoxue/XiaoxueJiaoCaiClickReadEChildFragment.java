/*
 * Lists click-read articles grouped by category in a ListView with a blank footer row. The first
 * time the fragment resumes or becomes visible with its views built, it shows articles from the
 * cached JSON preference. It then refreshes from the network through
 * XiaoxueDataMan.loadDianduIndex and ClickReadChildListener. groupByTitle buckets the articles by
 * category in first-seen order into CategoryGroup objects for the adapter.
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

public class XiaoxueJiaoCaiClickReadEChildFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		EListView.OnLoadMoreListener {

	private View listToggle;

	/**
	 * Shared guard for onResume and setUserVisibleHint, so the cache and network load happen once
	 * per fragment instance.
	 */
	private boolean firstLoad = true;
	private ListView listView;
	private CategoryGroupAdapter<CategoryGroup> adapter;

	SwipeRefreshLayout swipeContainer;

	private View createFooter(ViewGroup container) {
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.blank_tail_row, container, false);
		return footerView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.xiaoxue_echild_jiaocai_index, container, false);

		listToggle = v.findViewById(R.id.listViewBtn);
		listView = (ListView) v.findViewById(R.id.list);
		// groups is initialised when the fragment is constructed, so it is non-null here even
		// though it is declared further down.
		adapter = new CategoryGroupAdapter<CategoryGroup>(getActivity(), groups);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(createFooter(listView));
		listView.setAdapter(adapter);

		swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeContainer.setOnRefreshListener(this);
		swipeContainer.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadIfFirst();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void loadIfFirst() {
		if (firstLoad) {
			firstLoad = false;

			loadCache();
			refreshFromNetwork();
		}
	}

	// 页面变为可见且还未加载过时加载数据
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The visibility hint can arrive before onCreateView; the listView check keeps loading
			// from running until the views, including swipeContainer, exist.
			if (this.firstLoad && listView != null) {
				loadIfFirst();
			}
		}

	}

	public void loadCache() {
		try {
			// An empty cached value shows nothing. Otherwise Gson parses it into a HashMap for
			// conversion to articles, and any exception is only logged.
			String value = XiaoxueDataMan.getPref("xuexiao_index_diandu", "");
			if (!TextUtils.isEmpty(value)) {
				HashMap catchMap = GsonHolder.getInstance().getGson().fromJson(value, HashMap.class);
				List<Article> data = MapConverter.toBeanList(Article.class, catchMap);
				showGroups(data);
			}
		} catch (Exception e) {
			Log.w("cache", e);

		}
	}

	@Override
	public void onRefresh() {
		refreshFromNetwork();
	}

	private void refreshFromNetwork() {
		// The spinner is switched on here; nothing in this class switches it off.
		swipeContainer.setRefreshing(true);

		XiaoxueDataMan.getXiaoxueDataMan().loadDianduIndex(new ClickReadChildListener(this));
	}

	private List<CategoryGroup> groups = new ArrayList<CategoryGroup>();

	public void showGroups(List<Article> list) {
		// 展示数据
		if (list != null) {
			// A null list changes nothing; an empty list still replaces the adapter's groups, but
			// leaves the toggle as it was.
			if (list.size() > 0) {
				listToggle.setVisibility(View.VISIBLE);
			}

			List<CategoryGroup> categoryGroups = groupByTitle(list);
			adapter.setItems(categoryGroups);
		}
	}

	/**
	 * Groups are ordered by first appearance. Articles in categories [U1, U2, U1] give group U1
	 * holding the first and third articles, then group U2 holding the second. Each group's name
	 * and title are both the category string.
	 */
	private List<CategoryGroup> groupByTitle(List<Article> list) {
		List<CategoryGroup> categoryGroups = new ArrayList<CategoryGroup>();

		List<String> categoryNames = new ArrayList<String>();
		Map<String, List<Article>> allMap = new HashMap<String, List<Article>>();
		for (int i = 0; i < list.size(); i++) {
			String article = list.get(i).getCategory();

			List<Article> subList = allMap.get(article);
			if (subList == null) {
				subList = new ArrayList<Article>();
				categoryNames.add(article);
			}

			subList.add(list.get(i));

			allMap.put(article, subList);
		}

		for (String string : categoryNames) {
			CategoryGroup group = new CategoryGroup();
			group.setName(string);
			group.setTitle(string);

			group.setBooks(allMap.get(string));
			categoryGroups.add(group);
		}

		return categoryGroups;
	}

	@Override
	public void onLoadMore() {
	}
}
