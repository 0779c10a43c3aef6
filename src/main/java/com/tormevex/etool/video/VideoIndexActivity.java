/*
 * Shows the video category list with pull-to-refresh. The first onResume, each swipe refresh and
 * toTop all run onLoad. onLoad fills the list from cached category data, then, when online,
 * fetches fresh data, caches it and hands it to the adapter. The refresh indicator is turned off
 * on failure, on completion and when offline.
 */
package com.tormevex.etool.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeCategory;
import com.tormevex.etool.baike.BaikeCategoryData;
import com.tormevex.etool.baike.BaikeDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类列表
 *
 */
public class VideoIndexActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * The adapter is built on this same list object in onCreate.
	 */
	private ArrayList<BaikeCategory> items = new ArrayList<BaikeCategory>();
	private ListView listView;
	private VideoIndexAdapter<BaikeCategory> mAdapter;
	/**
	 * Only the first onResume loads; later returns rely on swipe refresh or toTop.
	 */
	private boolean isFirst = true;
	SwipeRefreshLayout mSwipeLayout;
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// Set at creation, so a caller that started this screen for a result gets RESULT_OK when
		// it closes.
		setResult(RESULT_OK);
		setContentView(R.layout.video_list_index);
		listView = (ListView) findViewById(R.id.topicList);
		setOverScrollMode();
		mAdapter = new VideoIndexAdapter<BaikeCategory>(this, items);
		listView.setAdapter(mAdapter);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

	}

    /**
     * The annotation only silences lint's API-level check for this call.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode(){
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		if(isFirst){
			isFirst=false;
			onLoad();
		}
	}
	
	@Override
	public void onRefresh() {
		onLoad();
	}
	
	/**
	 * Scrolls to the first row and reloads; does nothing before the list view exists.
	 */
	public void toTop(){
		if(listView!=null){
			listView.setSelection(0);
			onLoad();
		}
	}
	
	private void onLoad() {
		// Cached data is shown at once, before any network reply.
		BaikeCategoryData cache=BaikeDataMan.getBaikeDataMan().getCacheBaikeVideo();
		if(cache!=null){
			refreshData(cache.getDatas());
		}
		// Offline, no request is sent and the refresh spinner is turned off.
		if(NetworkUtil.isNetworkAvailable(this)){
			
			BaikeDataMan.getBaikeDataMan().pullBaikeVideoCategory(new HttpModuleHandleListener() {

				@Override
				public void onFail(Object k, String err) {
					mSwipeLayout.setRefreshing(false);
				}

				@Override
				public void onComplete(Object k, Object result) {
					BaikeCategoryData data = (BaikeCategoryData) result;
					// A null reply or null list is neither cached nor shown, but the spinner still
					// stops.
					if (data != null && data.getDatas() != null) {
						BaikeDataMan.getBaikeDataMan()
								.putCacheBaikeCategory(data);
						VideoIndexActivity.this.refreshData(data.getDatas());
					}
					mSwipeLayout.setRefreshing(false);
				}

			});
		} else mSwipeLayout.setRefreshing(false);
	}
	
	public void refreshData(List<BaikeCategory> books){
		mAdapter.addBooks(books);
	}
	
}
