/*
 * Shows menu items grouped by category in a list with a pull-to-refresh spinner. The first resume,
 * or the first visibility after the view exists, shows the cached menu array from preferences. It
 * then asks XiaoxueDataMan for fresh categories through an IndexListener bound to this fragment.
 * showItems groups XiaoxueMenuItem entries into MenuGroup entries in first-appearance order and
 * hands them to the adapter. needLoad keeps the two entry points from loading twice.
 */
package com.tormevex.etool.xiaoxue;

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
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxueJiaoCaiFragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener,
        EListView.OnLoadMoreListener {

	private boolean needLoad = true;
	
	private ListView listView;
	private MenuGroupAdapter<MenuGroup> adapter;
	
	private List<MenuGroup> items = new ArrayList<MenuGroup>();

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
		adapter = new MenuGroupAdapter<MenuGroup>(getActivity(),
				items);
		
		// Added before setAdapter, as older ListView versions require; it pads the end of the list
		// with a blank row.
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

		// Skipped until onCreateView has set listView, since refreshData uses refreshLayout from
		// that same method; in that case onResume does the load.
		if (isVisibleToUser && needLoad && listView != null) {
			loadOnce();
		}
	}

	public void loadCachedIndex() {
		try {
			// Defaults to an empty JSON array, which converts to no items: the hint stays hidden
			// and the adapter gets an empty group list.
			String json = XiaoxueDataMan
					.getPref("xuexiao_index_category_menus", "[]");

			// The stored value is a bare array, so it is wrapped as the "datas" field of an object
			// for MapConverter.toBeanMap, and the converted list is read back under that key. Only
			// JSONException is caught, so other failures reach the caller.
			String moreJson = "{\"datas\":" + json + "}";
			JSONObject robj = new JSONObject(moreJson);
			Map<String, Object> objs = MapConverter.toBeanMap(XiaoxueMenuItem.class, robj);
			showItems((List<XiaoxueMenuItem>) objs.get("datas"));
		} catch (JSONException e) {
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
		// The spinner is started here; nothing in this class turns it off.
		refreshLayout.setRefreshing(true);
		XiaoxueDataMan.getInstance().loadCategories(
				new IndexListener(this));
	}

	public void showItems(final List<XiaoxueMenuItem> items) {
		if (items != null) {
			if (items.size() > 0) {
				listHintView.setVisibility(View.VISIBLE);
			}
			
			List<MenuGroup> groups = groupByCategory(items);
			adapter.setItems(groups);
		}
	}
	
	private List<MenuGroup> groupByCategory(List<XiaoxueMenuItem> items) {
		List<MenuGroup> groups = new ArrayList<MenuGroup>();
		List<String> names = new ArrayList<String>();
		Map<String, List<XiaoxueMenuItem>> group2items = new HashMap<String, List<XiaoxueMenuItem>>();
		// Example: categories X, Y, X give groups X then Y, with X holding the first and third
		// items. Keys match exactly, so case variants form separate groups and a null category
		// forms its own group.
		for (int i=0; i<items.size(); i++) {
			XiaoxueMenuItem item = items.get(i);
			String category = item.getCategory();
			List<XiaoxueMenuItem> citems = group2items.get(category);
			if (citems == null) {
				citems = new ArrayList<XiaoxueMenuItem>();
				names.add(category);
			}
			citems.add(items.get(i));
			group2items.put(category, citems);
		}
		for (String name: names) {
			MenuGroup group = new MenuGroup();
			group.setName(name);
			group.setTitle(name);
			group.setBooks(group2items.get(name));
			groups.add(group);
		}
		return groups;
	}

}
