/*
 * Shows a screen of top items in a grid header with hot items in a list below it, and opens the
 * matching screen when either is tapped. On the first resume it fills both from a local cache,
 * then asks TataDataMan for fresh data; a swipe-to-refresh repeats that request. Both paths end in
 * refreshPullData, which refills items for the grid and, through ListenTopAdapter.addAll, the
 * acticles list that adapter holds by reference, so the click handlers can index those fields
 * directly.
 */
package com.tormevex.etool.etata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListenTopFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
	private ListView mListView;
	private GridView gridView;
	private ListenTopAdapter mAdapter;
	private ListenCategoryAdapter topAdapter;
	private View listViewBtn;
	private View indexRightBtn;
	private View titleBar;

	private long maxNewsId = 0;
	private int fromIndex = 0;
	private int size = 10;
	private boolean pullLoadFlag = true;

	private boolean isFirst = true;
	private boolean parentCallBack = true;

	/**
	 * Backs the list rows; the same list object is handed to ListenTopAdapter, which clears and
	 * refills it.
	 */
	List<TataActicle> acticles = new ArrayList<TataActicle>();

	/**
	 * Backs the grid inside the list header.
	 */
	ArrayList<TataActicle> items = new ArrayList<TataActicle>();

	/**
	 * Runs in onCreateView before mListView.setAdapter, since on older platforms a ListView
	 * accepts header views only before an adapter is set.
	 */
	private View getHeaderView(ViewGroup parent) {   
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.listen_top_head, parent, false);
		gridView = (GridView)contentView.findViewById(R.id.topicList);
		topAdapter = new ListenCategoryAdapter(getActivity(),items);
		gridView.setAdapter(topAdapter);

		setOverScrollMode();

		return contentView;
	}
	
	@SuppressLint("NewApi")
	public void setOverScrollMode() {
	gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.listen_top, container, false);
		
		listViewBtn = view.findViewById(R.id.listViewBtn);
		mListView = (ListView) view.findViewById(R.id.xListView);
		mAdapter = new ListenTopAdapter(getActivity(), acticles);
		View headView = getHeaderView(mListView);
		mListView.addHeaderView(headView);
		mListView.setAdapter(mAdapter);
		titleBar = view.findViewById(R.id.titleBar);
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

		indexRightBtn = view.findViewById(R.id.indexRightBtn);
		indexRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the classification screen.
				ListenForwardHelper.tolistenClassifyActivity(getActivity());
			}
		});
		
		// the list has a header view, so list positions are shifted by one
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so the article index is position minus 1; a click on
				// the header itself opens nothing.
				if (position < 1) return;
				TataActicle acticle = acticles.get(position-1);
				if (acticle != null) {
					openTarget(acticle);
				}

			}
		});
		
		// The grid has no header, so position indexes items directly; the tapped item's title is
		// passed on as the category name.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TataActicle acticle = items.get(position);
				if (acticle != null) {
					ListenForwardHelper.toListenCategoryActivity(getActivity(),acticle.getTitle());
				}

			}
		});
		
		return view;
	}

	/**
	 * Chooses the target screen from the entry's type, testing listen, book, read, baike, radio,
	 * TataMenu and listen menu in that order; an entry matching none of them opens nothing.
	 */
	final void openTarget(TataActicle acticle) {
		if (acticle != null) {
			// Listen entries keep their data as a map in target, which is converted to tell
			// follow-read entries from plain ones. If that conversion throws, the plain listener
			// screen still opens by id.
			if (acticle.isListen()) {
				try {
					ListenActicle listen = MapConverter
							.convert(ListenActicle.class,
									(Map) acticle.getTarget());
					if (listen.followRead()) {
						FollowReadBrowserActivity.open(
								String.valueOf(acticle.getId()), "listen",
								getActivity());
					} else {
						ListenerBrowserActivity.openById(acticle.getId(),
								getActivity());
					}
				} catch (Exception ex) {
					ListenerBrowserActivity.openById(acticle.getId(),
							getActivity());
				}
			} else if (acticle.isBook()) {
				BookDetailActivity.openBookDetail(acticle.getId(),
						getActivity());
			} else if (acticle.isRead()) {
				ReadBrowserActivity.open(acticle.getId(), getActivity());
			} else if (acticle.isBike()) {
				// In the branches from here on, exceptions are swallowed, so a tap on an entry
				// that fails to convert or open simply does nothing.
				try {
					BaikeDetailActivity.open(acticle.getId(), getActivity());
				} catch (Exception ex) {

				}
			} else if (acticle.isRadio()) {
				try {
					Radio radio = MapConverter.convert(Radio.class,
							(Map) acticle.getTarget());

					RadioBrowserActivity.open(radio, getActivity());
				} catch (Exception ex) {

				}
			} else if (acticle.isTataMenu()) {

				try {
					TataForwardHelper.toTataActicleMennuActivity(getActivity(),
							acticle);
				} catch (Exception ex) {

				}
			} else if (acticle.isListenMenu()) {
				try {
					ListenMenu listenMenu = MapConverter.convert(
							ListenMenu.class, (Map) acticle.getTarget());
					ListenForwardHelper.toListenListFileActivity(
							getActivity(), listenMenu.getId(),
							listenMenu.getMenuName(), listenMenu);

				} catch (Exception ex) {

				}

			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// refreshDatas acts only once, so a later resume does not reload.
		refreshDatas();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	public void refreshDatas() {
		// The flag is cleared first, so only the first call on this fragment instance shows cached
		// data and starts a network load.
		if (isFirst) {
			isFirst = false;
			Map<String, Object> cache = TataDataMan.getDataMan()
					.loadListenTopCache();
			List<TataActicle> tops = (List<TataActicle>) cache.get("tops");
			List<TataActicle> hots = (List<TataActicle>) cache.get("hots");
			// Cached data is shown when either list is present; onLoad runs in both cases to fetch
			// fresh data.
			if (tops != null || hots != null) {
				refreshPullData(tops, hots);
			}
			
			onLoad();
		}
	}

	SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onRefresh() {
		// The pull gesture reuses the same network load as the first resume.
		onLoad();
	}

	private void onLoad() {
		// The spinner is turned on here and off when the reply (or failure) arrives.
		mSwipeLayout.setRefreshing(true);
		TataDataMan.getDataMan().listTopListen(new DataCallback() {
			@Override
			public void readDataCallback(Object object, String msg) {
				mSwipeLayout.setRefreshing(false);
				// A null result keeps the rows already on screen.
				if (object != null) {
					Map<String, Object> datas = (Map<String, Object>) object;
					List<TataActicle> tops = (List<TataActicle>) datas
							.get("tops");
					List<TataActicle> hots = (List<TataActicle>) datas
							.get("hots");
					refreshPullData(tops, hots);
				}
			}
		});

	}

	public void refreshPullData(List<TataActicle> tops, List<TataActicle> hots) {
		// Any exception ends the update early without being reported, so the grid notify or the
		// list refill after it may not run.
		try {
			// Shows the list button once data has been delivered.
			listViewBtn.setVisibility(View.VISIBLE);
			items.clear();
		 
			// Grid items are refilled and notified here; the hot list is refilled through its
			// adapter.
			items.addAll(tops);
			topAdapter.notifyDataSetChanged();
			mAdapter.addAll(hots);
		} catch (Exception ex) {

		}

	}

	@Override
	public void onLoadMore() {

	}

}
