/*
 * Shows the grouped list of video subscriptions. On the first resume it displays the stored list
 * from loadVideoSubscriptions, then requests a fresh list when the network is available. Both
 * results pass through refreshPullMenuData, which inserts a category header before each group, and
 * then refreshData, which hands the rows to the adapter. The adapter's static isShowFavor flag is
 * switched off in onResume and back on in onPause. Pull-to-refresh and toTop both call onLoad.
 */
package com.tormevex.etool.video.index;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

public class VideoTopActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener{
	private ListView listView;
	private VideoTopAdapter<VideoSubscription> mAdapter;
	SwipeRefreshLayout mSwipeLayout;

	private ArrayList<VideoSubscription> items = new ArrayList<VideoSubscription>();
	private boolean isFirst = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set to OK at creation, before any user action.
		setResult(RESULT_OK);
		setContentView(R.layout.video_top_activity);
		listView = (ListView) findViewById(R.id.topicList);
		setOverScrollMode();
		mAdapter = new VideoTopAdapter<VideoSubscription>(this, items);
		mAdapter.isShowFavor = false;
		listView.setAdapter(mAdapter);
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		 
	        mSwipeLayout.setColorSchemeResources(
	                R.color.main_color,
	                android.R.color.holo_red_light,
	                android.R.color.holo_orange_light,
	                android.R.color.holo_red_dark);
	}

	@SuppressLint("NewApi")
	public void setOverScrollMode() {
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Follow buttons are hidden only while this screen is in front.
		VideoTopAdapter.isShowFavor = false;
		// isFirst limits the cache-then-network load to the first resume; later resumes keep the
		// rows already shown.
		if (isFirst) {
			isFirst = false;
			
			loadOld();
			onLoad();
		}
	}
 
	@Override
	public void onPause() {
		super.onPause();
		VideoTopAdapter.isShowFavor = true;
	}

	private void loadOld() {
		List<VideoSubscription> temps = VideoDataMan.getDataMan().loadVideoSubscriptions();
		if (temps != null) {
			refreshPullMenuData(temps);
			mSwipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}
	
	public void toTop(){
		if(listView != null){
			listView.setSelection(0);
			onLoad();
		}
	}

	private void onLoad(){
		// With no network no request is made and the spinner is stopped.
		if(NetworkUtil.isNetworkAvailable(this)){
			VideoDataMan.getDataMan().listVideoSubscriptions(new HttpModuleHandleListener() {
				@Override
				public void onFail(Object key, String reason) {
					mSwipeLayout.setRefreshing(false);
				}

				@Override
				public void onComplete(Object key, Object rawObject) {
					List<VideoSubscription> temps = (List<VideoSubscription>) rawObject;
					refreshPullMenuData(temps);
					mSwipeLayout.setRefreshing(false);
				}
			});
		} else mSwipeLayout.setRefreshing(false);
	}

	final void refreshPullMenuData(List<VideoSubscription> tataActicles) {
		if (tataActicles != null && tataActicles.size() >= 1) {

			// Starting from "" means leading items with an empty category get no header. For a
			// null category, equalsIgnoreCase(null) is false and category then becomes null, so
			// each item in a run of null categories gets its own header.
			String category = "";
			List<VideoSubscription> menus = new ArrayList<VideoSubscription>();
			for (int i = 0; i < tataActicles.size(); i++) {
				VideoSubscription menu = tataActicles.get(i);

				String tempsCategory = menu.getCategory();
				// a header row is inserted whenever the category changes
				if (category == null || category.equalsIgnoreCase(tempsCategory) == false) {
					// Header rows are marked by id -1, titled with the category and given the code
					// of the first item in their group. Because the comparison ignores case,
					// categories A, a, B give [header A, A item, a item, header B, B item].
					VideoSubscription menu1 = new VideoSubscription();
					menu1.setTitle(tempsCategory);
					menu1.setId(-1);
					menu1.setCode(menu.getCode());
					category = tempsCategory;
					menus.add(menu1);
				}
				menus.add(menu);

			}
			 
			this.refreshData(menus);
		}

	}
	
	public void refreshData(List<VideoSubscription> tataActicles){
		if(tataActicles != null){
			mSwipeLayout.setRefreshing(false);
			mAdapter.addActicles(tataActicles);
		}
	}

 

}
