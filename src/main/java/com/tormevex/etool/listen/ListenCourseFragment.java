/*
 * Lists listening courses grouped by menu, each menu becoming one row whose tiles are that menu's
 * articles. On resume the list is filled from the cached course index held by TataDataMan, and
 * fetched from the network only if that cache is empty. Becoming visible while empty reads the
 * cache and always fetches; a swipe or toTop also fetches. Every source ends in
 * refreshPullMenuData, which turns menus into group rows for ListenCourseAdapter.
 */
package com.tormevex.etool.listen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;

import java.util.ArrayList;
import java.util.List;

public class ListenCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private ListenCourseAdapter<TataActicle> mAdapter;
	private ArrayList<TataActicle> items = new ArrayList<TataActicle>();
	private ListView listView;
	SwipeRefreshLayout mSwipeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.listen_course, container, false);

		listView = (ListView) v.findViewById(R.id.topicList);
		setOverScrollMode();
		mAdapter = new ListenCourseAdapter<TataActicle>(getActivity(), items);
		listView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
		return v;
	}

	@SuppressLint("NewApi")
	public void setOverScrollMode() {
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (items.size() < 1) {
			loadOldData();
			if (items.size() < 1) {
				onLoad();
			}
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// listView is null until onCreateView runs, so an early hint is ignored and onResume
		// covers the first load.
		if (isVisibleToUser && listView!=null) {
			if (items.size() < 1) {
				loadOldData();
				onLoad();
			}
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	public void toTop() {
		if (listView != null ) {
			listView.setSelection(0);
			// Scrolling back to the first row also triggers a fresh fetch.
			onLoad();
		}
	}

	private void loadOldData() {
		List<TataActicleMenu> items = TataDataMan.getDataMan().loadTingliListenCourseIndex();
		if (items != null) {
			refreshPullMenuData(items);
		}
	}


	final void refreshPullMenuData(List<TataActicleMenu> items) {
		// Null or empty results return early, so an empty fetch leaves the rows already shown.
		if (items == null || items.size() < 1) {
			return;
		}

		List<TataActicle> cacheMenus = new ArrayList<TataActicle>();
		for (int i=0; i<items.size(); i++) {
			TataActicleMenu menu = items.get(i);
			// Each menu becomes a synthetic article: its label as title, its code as type (which
			// the adapter's header click passes on), id -1, and the menu's articles as the tiles.
			TataActicle acticle = new TataActicle();
			acticle.setTitle(menu.getLabel());
			acticle.setType(menu.getCode());
			acticle.setId(-1);
			cacheMenus.add(acticle);
			acticle.acticles = menu.getActicles();

		}

		// this.items is the field; the parameter of the same name shadows it inside this method.
		this.items.clear();
		this.items.addAll(cacheMenus);
		mAdapter.notifyDataSetChanged();
	}

	private void onLoad() {
		// Without a network the refresh spinner is reset here and nothing is requested.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			mSwipeLayout.setRefreshing(false);
			return;
		}

		TataDataMan.getDataMan().listTingliCourseIndex(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object o, String msg) {
				// A failed fetch only stops the spinner, and the current rows stay.
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onComplete(Object o, Object items) {
				List<TataActicleMenu> datas = (List<TataActicleMenu>)items;
				refreshPullMenuData(datas);
				mSwipeLayout.setRefreshing(false);
			}
		});

	}

	public void refreshData(List<TataActicle> datas) {
		// Unlike refreshPullMenuData, this takes ready-made articles and hands them to addBooks,
		// which replaces the adapter's content.
		mSwipeLayout.setRefreshing(false);
		mAdapter.addBooks(datas);
	}

}
