/*
 * Shows radio entries under a swipe-to-refresh layout, with native ads placed at slots from AdMgr.
 * onCreateView puts a RadioAdapter inside a TataAdAdapter, renders ad rows with TTRender and sends
 * ad impressions and clicks to MonitorDataMan. Cached rows and rows from listTinggeIndex both pass
 * through refreshPullData, which adds them to mAdapter. A swipe reloads from the server every
 * time, while resuming or becoming visible loads only an empty list.
 */
package com.tormevex.etool.radio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadioSongListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	private GridView gridView;
	SwipeRefreshLayout mSwipeLayout;
    RadioAdapter<Radio> mAdapter;
    private boolean isLoad = false;
	private String lastDigest = "";
	private long maxNewsId = 0L;
	private int fromIndex = 0 ;
	private int size = 10;
	private boolean pullLoadFlag = true;
	private boolean isFirst = true;
	private ListView mListView;
	
	private View listViewBtn;
	private View titleBar;
	private RadioTopCategoryAdapter topAdapter;
	private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
    TataAdAdapter mAdAdapter;
    private boolean parentCallBack = true;
	
	@SuppressLint("NewApi")
	public void setOverScrollMode() {
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private ArrayList<RadioCategory> items = new ArrayList<RadioCategory>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.radiomall, container, false);

		listViewBtn = view.findViewById(R.id.listViewBtn);
		
		mListView = (ListView) view.findViewById(R.id.xListView);
        mAdapter = new RadioAdapter<Radio>(getActivity(), new ArrayList<Radio>());
        
        ttNativeAdPositioning = getClientPosition();
		// The ListView shows this wrapper, which places ad rows among mAdapter's rows at the slots
		// from getClientPosition.
		mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, ttNativeAdPositioning);

		// Ad rows inflate ad_radio_row and bind the ad's title and text to its title and subtitle
		// views. TTRender adds the image.
		ViewBinder viewBinder = new ViewBinder.Builder(R.layout.ad_radio_row)
		.titleId(R.id.title)
		.textId(R.id.subtitle)
		.build();
 
		TTRender ttRender = new TTRender(viewBinder);
		mAdAdapter.registerAdRenderer(ttRender);
		
		mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
			
			@Override
			public void onNativeImpression(View view, NativeResponse response) {
				String des = "" + response.getCreativeId();
				// Events carry the product prefix plus radio-index-impress, or radio-index-click
				// in the handler below. The creative id, as text, is the value.
				MonitorDataMan.getDataMan().transfer(des, UserConfig.product + "radio-index-impress");
			}
			
			@Override
			public void onNativeClick(View view, NativeResponse response) {
				String des = "" + response.getCreativeId();
				MonitorDataMan.getDataMan().transfer(des, UserConfig.product + "radio-index-click");
			} 
		});

		mListView.setAdapter(mAdAdapter);
		titleBar= view.findViewById(R.id.titleBar);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				int index = position - 1;
				// The ListView position includes ad rows, so getOriginalPosition converts it to
				// mAdapter's index first.
				Radio item = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
				// Only rows with a category open the browser. fixListMenu's header rows get just a
				// name.
				if (item != null && item.getCategory() != null)
					RadioBrowserActivity.open(item,getActivity());
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);
		
		isFirst = true;
		return view;
	}

	
	/**
	 * Adds a fixed ad slot for every position in AdMgr's radio list, so [3, 10] gives slots 3 and
	 * 10. An empty list builds a positioning with no fixed slot.
	 */
	private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
		List<Integer> indexs = AdMgr.getAdMgr().getRadioListPos();
		TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
		if(indexs.size() > 0){
			for(Integer index: indexs){
				builder.addFixedPosition(index);
			}
		}
		TataNativeAdPositioning.TataClientPositioning positioning = builder.build();
		return positioning;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Only an empty list loads: the cache first, and the server when the cache gave nothing.
		if(mAdapter.getCount() < 1){
			loadCache();
			// Ads are requested only here, so they reload only when the list is empty on resume.
			mAdAdapter.loadAds("a9da5f35a9d0c31f768026d8f561358b");
			
			// The cache rows are added synchronously inside loadCache, so this check sees them.
			if (mAdapter.getCount() < 1) 
				onLoad();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// The null check covers hints delivered before onCreateView, which sets both mListView
			// and mAdapter.
			if(mListView != null && mAdapter.getCount() < 1){
				onLoad();
			}
		}
	}
 
	public void loadCache(){
		// When datas is absent or null, the list stays as it is.
		Map<String, Object> result = RadioDataMan.getDataMan().loadIndexCacheWithCategory();
		List<Radio> items = (List<Radio>) result.get("datas");
		if (items != null) {
			refreshPullData(items);
		}
	}

	public void onRefresh() {
		onLoad();
	}
	

	private void onLoad() {
		// Each load's results replace the rows already shown, so a pull-to-refresh shows the
		// server list once.
		isLoad = true;
		// Load data from server.
		RadioDataMan.getDataMan().listTinggeIndex(new HttpModuleHandleListener() {
			
			@Override
			public void onComplete(Object oreq, Object ores) {
				Map<String, Object> res = (Map<String, Object>) ores;
				List<Radio> items = (List<Radio>) res.get("datas");
				if (items != null) {
					// When datas is missing, nothing is cleared and only the refresh animation
					// ends.
					mAdapter.items.clear();
					refreshPullData(items);
				}
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onFail(Object oreq, String msg) {
				// On failure the current rows remain.
				mSwipeLayout.setRefreshing(false);
				
			}

		});

	}

	/**
	 * Adds rather than replaces, which is why onLoad clears mAdapter's items before calling it.
	 */
	public void refreshPullData(List<Radio> items) {
		if (items != null) {
			// An empty list leaves listViewBtn unchanged, and it is never hidden here.
			if (items.size() > 0)
				listViewBtn.setVisibility(View.VISIBLE);
			mSwipeLayout.setRefreshing(false);
			mAdapter.addAll(items);
			
		}

	}

	
	/**
	 * Puts a header Radio, named for the category, in front of each run of rows with the same
	 * category, compared ignoring case. It changes the list in place, and an empty list stays as
	 * it is.
	 */
	public void fixListMenu(List<Radio> items) {
		if (items.size() >= 1) {
			String category = items.get(0).getCategory();
			Radio menu = new Radio();
			menu.setName(category);
			items.add(0, menu);
			int index = 2;
			// The scan starts at 2, after the first header and row. For [A, B], the list becomes
			// [header A, A, B]. B at index 2 gets its header there and the scan jumps to 4, giving
			// [header A, A, header B, B].
			while(index < items.size()){
				String nextCategory = items.get(index).getCategory();
				if(!(nextCategory.equalsIgnoreCase(category))){
					Radio menu1 = new Radio();
					menu1.setName(nextCategory);
					category =nextCategory;
					items.add(index, menu1);
					index ++;
				}
				index ++;
			}	
		}
	}
}
