/*
 * Shows a list of recommended videos, filled from VideoDataMan.listVideoByRecomment and refreshed
 * by pull-to-refresh, the refresh button, becoming visible or resuming. onLoad sends the request
 * only while the fragment is user-visible and not hidden. Its success callback passes the result
 * through refreshPullMenuData into refreshPullActicleData, which rewrites the items list the
 * adapter was built on. setUserVisibleHint and onResume load only when items is empty and isTop
 * reports the host activity in front, so a filled list stays until the user refreshes.
 */
package com.tormevex.etool.video.index;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.feedback.MarketHelper;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.video.VideoDataMan;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;

import java.util.ArrayList;
import java.util.List;

public class VideoDiscoveryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	View setHeadBtn;

	TextView desc;
	VideoBigCardAdapter mAdapter;
	private ListView mListView;
	SwipeRefreshLayout mSwipeLayout;
	private boolean firstFlag = true;
	private View listViewBtn;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Every path stops the swipe spinner, including the branch that sends no request, so a pull
	 * gesture on a page that is not visible does not leave the spinner running.
	 */
	final void onLoad() {
		if (getUserVisibleHint() && !isHidden()) {
			mSwipeLayout.setRefreshing(true);
			VideoDataMan.getDataMan().listVideoByRecomment(new HttpModuleHandleListener() {

				// On failure the items already shown stay in place; only the description text and
				// the spinner change.
				public void onFail(final Object key, String resson) {
					desc.setText("当前列表没有内容");
					mSwipeLayout.setRefreshing(false);
				}

				public void onComplete(Object key, Object rawObject) {
					List<BaikeActicle> temps = (List<BaikeActicle>) rawObject;
					refreshPullMenuData(temps);
					mSwipeLayout.setRefreshing(false);
					if (temps != null)
						temps.size();
				}
			});
		} else {
			mSwipeLayout.setRefreshing(false);
		}
	}

	/**
	 * A null result is ignored and the previous items stay shown. An empty list still passes
	 * through and makes the empty-list view visible.
	 */
	final void refreshPullMenuData(List<BaikeActicle> tataActicles) {
		if (tataActicles != null)
			refreshPullActicleData(tataActicles);
	}

	/**
	 * Compares the class of the top activity in the most recent running task with the host
	 * activity's class. If the platform refuses with SecurityException, the fragment counts as on
	 * top, so loading still happens.
	 */
	private boolean isTop() {
		boolean inTop;
		try {
			ActivityManager am = (ActivityManager) (getActivity()).getSystemService(getActivity().ACTIVITY_SERVICE);
			inTop = am.getRunningTasks(1).get(0).topActivity.getClassName().equals(getActivity().getClass().getName());
		} catch (SecurityException e) {
			inTop = true;
		}
		return inTop;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mListView is null until onCreateView runs, so a visibility hint that arrives before the
		// view exists triggers no load.
		if (isVisibleToUser && mListView != null) {
			if (isTop() == false) {
				return;
			}

			if (items.size() < 1) {
				onLoad();
			}
		}
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The adapter is constructed on this same list, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	public List<BaikeActicle> items = new ArrayList<>();

	private void refreshPullActicleData(List<BaikeActicle> atts) {
		if (atts != null) {

			if (atts.size() < 1) {
				listViewBtn.setVisibility(View.VISIBLE);
			} else {
				listViewBtn.setVisibility(View.GONE);

			}
			// Replaces the rows rather than appending: a second refresh that returns three items
			// leaves exactly those three rows.
			items.clear();
			items.addAll(atts);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.video_discovery_index, container, false);

		View dividerView = root.findViewById(R.id.separator);
		if (android.os.Build.VERSION.SDK_INT >= 21) {

			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}
		dividerView.setVisibility(View.VISIBLE);

		listViewBtn = root.findViewById(R.id.noListViewBtn);
		desc = (TextView) root.findViewById(R.id.desc);
		mListView = (ListView) root.findViewById(R.id.xListView);
		mAdapter = new VideoBigCardAdapter(getActivity(), items);
		mListView.setAdapter(mAdapter);

		View refreshBtn = root.findViewById(R.id.refreshBtn);
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoad();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaikeActicle acticle = mAdapter.getItem(position);
				// Rows whose id is -1 do not open a detail page.
				if (acticle != null && acticle.getId() != -1) {
					openTarget(acticle);
				}
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		return root;
	}

	/**
	 * Adds one fixed ad position per index returned by AdMgr.getDuotingIndexPos; for indexes 3 and
	 * 8, the positioning has fixed slots at 3 and 8.
	 */
	private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
		List<Integer> integers = AdMgr.getAdMgr().getDuotingIndexPos();
		TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
		for (Integer ii : integers) {
			builder.addFixedPosition(ii);
		}

		return builder.build();
	}

	/**
	 * Any exception from opening the detail screen is swallowed, so a failing tap does nothing.
	 */
	final void openTarget(BaikeActicle acticle) {
		try {
			if (acticle != null) {
				BaikeDetailActivity.open(acticle.getId(), getActivity());
			}
		} catch (Exception e) {
		}
	}

	public void toMarket(View v) {
		MarketHelper.openMarket(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (items.size() < 1) {
			if (isTop()) {
				onLoad();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	Handler handler = new Handler();

	@Override
	public void onRefresh() {
		onLoad();
	}
}
