/*
 * Shows listening categories as header rows, each followed by rows of up to four items, with a
 * pull-to-refresh spinner. On resume with an empty list, it shows cached categories from
 * preferences. It fetches from ListenDataMan through a ListenCategoryListener only if the cache
 * yielded nothing, while becoming visible with an empty list fetches directly. showItems regroups
 * the incoming list in place, copies it into the list the adapter was built on, and notifies the
 * adapter.
 */
package com.tormevex.etool.xiaoxue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.ListenCategoryItem;
import com.tormevex.etool.listen.ListenDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxueListenCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private ListView listView;
	private ListenCategoryAdapter<ListenCategoryItem> adapter;

	private List<ListenCategoryItem> items = new ArrayList<ListenCategoryItem>();

	SwipeRefreshLayout refreshLayout;

	private View createFooterView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View rowView = inflater.inflate(R.layout.blank_tail_row, parent, false);
		return rowView;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View viewRoot = inflater.inflate(R.layout.xiaoxue_listen_category_fragment,
				container, false);

		listView = (ListView) viewRoot.findViewById(R.id.topicList);
		listView.addFooterView(createFooterView(listView));
		adapter = new ListenCategoryAdapter<ListenCategoryItem>(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		
		refreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

		return viewRoot;
	}
	
	@SuppressLint("NewApi")
	public void disableOverScroll() {
		// setOverScrollMode needs API level 9, hence the NewApi suppression.
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Both checks read the adapter's list, so the network fetch runs only when the cache gave
		// no rows.
		if (items.size() < 1) {
			loadCachedCategories();
			if (items.size() < 1) {
				refreshData();
			}
		}

	}

	public void loadCachedCategories() {
		try {
			ListenDataMan.getListenDataMan();
			String json = ListenDataMan.getPref("listen_index_category_menus",
					"[]");

			// Wraps the stored array as the "datas" field so MapConverter.toBeanMap can convert
			// it. Only JSONException is caught.
			String moreJson = "{\"datas\":" + json + "}";
			JSONObject robj = new JSONObject(moreJson);
			Map<String, Object> objs = MapConverter.toBeanMap(ListenCategoryItem.class,
					robj);
			showItems((List<ListenCategoryItem>) objs.get("datas"));
		} catch (JSONException e) {
			Log.w("cache", e);
		}
	}

	public void showItems(final List<ListenCategoryItem> items) {
		if (items != null) {
			// Stops the spinner for cached and fetched data alike; a null list leaves it running.
			refreshLayout.setRefreshing(false);
			groupIntoRows(items);
			this.items.clear();
			this.items.addAll(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rewrites the list in place. Each change of category, ignoring case, adds a header item with
	 * the category title and the first item's image. Within a category, the items at positions 0,
	 * 4 and 8 become row leaders, each given a fresh datas list that collects the next three
	 * items. Example: category A with a0 to a5 gives [header A, a0 holding a1 a2 a3, a4 holding
	 * a5]. Items with a null category are dropped.
	 */
	public void groupIntoRows(List<ListenCategoryItem> items) {
		if (items.size() < 1) {
			return;
		}

		List<ListenCategoryItem> titems = new ArrayList<ListenCategoryItem>();
		String preCategory = "";
		int size = 4;
		List<ListenCategoryItem> row = new ArrayList<ListenCategoryItem>();
		int rindex = 0;
		for (int i = 0; i < items.size(); i++) {
			ListenCategoryItem mitem = items.get(i);
			String category = mitem.getCategory();
			if (category == null) {
				continue;
			}

			if (!preCategory.equalsIgnoreCase(category)) {
				preCategory = category;
				rindex = 0;
				ListenCategoryItem citem = new ListenCategoryItem();
				citem.setTitle(category);
				citem.setImgUrl(mitem.getImgUrl());
				titems.add(citem);
			}

			if (rindex % size == 0) {
				row = new ArrayList<ListenCategoryItem>();
				mitem.datas = row;
				// Only row leaders go into the output; the other items live in their leader's
				// datas list.
				titems.add(mitem);
			} else {
				row.add(mitem);
			}
			
			rindex++;
		}

		items.clear();
		items.addAll(titems);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Fetches without reading the cache first, unlike onResume.
		if (isVisibleToUser && listView != null && items.size() < 1) {
			refreshData();
		}
	}

	private void refreshData() {
		refreshLayout.setRefreshing(true);

		ListenDataMan.getListenDataMan().listXiaoXueCategoryIndex(
				new ListenCategoryListener(this));
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
