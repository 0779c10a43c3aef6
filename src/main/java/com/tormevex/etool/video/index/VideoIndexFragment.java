/*
 * Shows the video index list, first from the daily cache and then from
 * VideoDataMan.listEVideoIndex; pull-to-refresh sends the same request. The first onResume does
 * both steps once, guarded by firstFlag, so later resumes do not reload. Results pass through
 * refreshPullMenuData and refreshPullActicleData into an adapter that holds its own list, not a
 * field of this fragment. Tapping a row opens the article's detail page, and the right-hand index
 * button opens the translate screen.
 */
package com.tormevex.etool.video.index;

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
import com.tormevex.etool.translate.TranslateForwardHelper;
import com.tormevex.etool.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

public class VideoIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	private boolean firstFlag = true;
	View setHeadBtn; 

	TextView desc;
	VideoBigCardAdapter mAdapter;
	private ListView mListView;
	View listViewBtn;
	SwipeRefreshLayout mSwipeLayout;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Sends the request with no visibility or network check; each callback stops the swipe
	 * spinner.
	 */
	private void onLoad() {
		VideoDataMan.getDataMan().listEVideoIndex(new HttpModuleHandleListener() {

			@Override
			public void onFail(Object key, String reason) {
				desc.setText("当前列表没有内容");
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onComplete(Object key, Object rawObject) {
				List<BaikeActicle> temps = (List<BaikeActicle>) rawObject;
				refreshPullMenuData(temps);
				// The empty-list view is hidden after any successful response, even when the
				// result was null or too short to be shown.
				listViewBtn.setVisibility(View.GONE);
				mSwipeLayout.setRefreshing(false);
			}
		});

	}

	final void refreshPullMenuData(List<BaikeActicle> tataActicles) {

		// Null or empty results are dropped here, so the rows already shown remain.
		if (tataActicles != null && tataActicles.size() >= 1)
			refreshPullActicleData(tataActicles);
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();

	}

	private void refreshPullActicleData(List<BaikeActicle> atts) {
		// Only lists of at least two items reach the adapter; a result with one item leaves the
		// list unchanged.
		if (atts != null && atts.size() > 1) {
			listViewBtn.setVisibility(View.GONE);
			mAdapter.addAll(atts);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.video_index, container, false);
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
		mAdapter = new VideoBigCardAdapter(getActivity(), new ArrayList<BaikeActicle>());
		mListView.setAdapter(mAdapter);
		
		View chishuaBtn = root.findViewById(R.id.indexRightBtn);
		chishuaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TranslateForwardHelper.toTranslateActivity(getActivity());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaikeActicle acticle = mAdapter.getItem(position);
				// Any non-null item opens, including one whose id is -1.
				if (acticle != null) {
					openTarget(acticle);
				}
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		 
	        mSwipeLayout.setColorSchemeResources(
	                R.color.main_color,
	                android.R.color.holo_red_light,
	                android.R.color.holo_orange_light,
	                android.R.color.holo_red_dark);
		return root;
	}

	/**
	 * Exceptions from opening the detail screen are swallowed.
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
		if (firstFlag) {
			firstFlag = false;
			// The cached list is shown at once, so the page has rows while the network request is
			// in flight. onLoad runs even when the cache is empty or null.
			List<BaikeActicle> temps = VideoDataMan.getDataMan().loadDailyCache();
			if (temps != null && temps.size() > 0) {
				refreshPullMenuData(temps);
			}
			onLoad();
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
