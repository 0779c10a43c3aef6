/*
 * Shows the spoken-course index as a pull-to-refresh list. Menus are read first from the local
 * cache in TataDataMan. When the cache yields nothing, or the user pulls down or taps to top, they
 * are fetched from the server, saved back to the cache and shown. Both paths end in
 * refreshPullMenuData, which flattens each menu into a header row followed by article rows paired
 * two to a row, refills the items list handed to the adapter and notifies it. The spinner stops
 * when a request finishes or fails, or at once when there is no network.
 */
package com.tormevex.etool.kouyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.RemoteCallHandler;
import com.tormevex.etool.common.dta.RequestSender;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KouyuCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {
	/**
	 * Rows handed to the adapter in onCreateView; refreshPullMenuData clears and refills this list
	 * rather than reassigning it.
	 */
	private ArrayList<TataActicle> items = new ArrayList<TataActicle>();
	private KouyuCourseAdapter<TataActicle> mAdapter;
	private ListView listView;
	private boolean isLoad = false;
	private boolean isFirst = true;
	SwipeRefreshLayout mSwipeLayout;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		View view = inflater.inflate(R.layout.kouyu_course, container, false);
		listView = (ListView) view.findViewById(R.id.topicList);
		setOverScrollMode();
		mAdapter = new KouyuCourseAdapter<TataActicle>(getActivity(), items);
		listView.setAdapter(mAdapter);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
	    mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color ,android.R.color.holo_red_light, android.R.color.holo_orange_light,
	            android.R.color.holo_red_dark);
		return view;
	}

	@SuppressLint("NewApi")
	public void setOverScrollMode(){
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The cache is tried first and the network only if the cache gave no rows, so a resume
		// with rows already on screen does nothing.
		if(items.size() < 1){
			loadOldData();
			if(items.size() < 1){
				onLoad();
			}
		}
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
	   super.setUserVisibleHint(isVisibleToUser); 
	   	// listView is null until onCreateView has run, and this hint can arrive before that.
	   	// Unlike onResume, a fetch follows the cache load whenever the list was empty, even if the
	   	// cache filled it.
	   	if (isVisibleToUser && listView != null) { 

	   		if(items.size() < 1){
				loadOldData();
				onLoad();
			}
        }
   } 
	

	@Override
	public void onRefresh() {
		onLoad();
		
	}

	/**
	 * Scrolls to the first row and starts a fresh fetch; does nothing before the view exists.
	 */
	public void toTop() {
		if(listView  != null){
			listView.setSelection(0);
			onLoad();
		}
		
	}
	private void loadOldData(){
		List<TataActicleMenu>  list = TataDataMan.getDataMan().loadKouyuCourseIndex();
		if(list != null){
			refreshPullMenuData(list);
		}
	}
	/**
	 * Each menu becomes one header row (id -1, title from its label, type from its code) followed
	 * by its articles two per row. For a menu with articles a, b, c the rows are header, a (right
	 * = b), then c with no right assigned here. A null or empty list returns early and leaves the
	 * current rows on screen.
	 */
	final void refreshPullMenuData(List<TataActicleMenu> list){
		if ( list == null || list.size() < 1) {
			return;
		}
		List<TataActicle> acticles = new ArrayList<TataActicle>();
		for(int i = 0 ; i < list.size() ;i++){
			TataActicleMenu menu = list.get(i);
			// a header row is marked by id -1
			TataActicle m = new TataActicle();
			m.setTitle(menu.getLabel());
			m.setType(menu.getCode());
			m.setId(Long.valueOf(-1));
			acticles.add(m);
			List<TataActicle>  acts = menu.getActicles();
			if(acts != null){
				// two articles per row: the second one is attached as "right"
				for(int j = 0 ; j < acts.size() ; j+=2){
					TataActicle a = acts.get(j);
					acticles.add(a);
					if(j + 1 < acts.size()){
						a.right = acts.get(j + 1);
					}
				}
			}
		}
		// Rows are built in a separate list first, so items changes only once, right before the
		// adapter is notified.
		items.clear();
		items.addAll(acticles);
		mAdapter.notifyDataSetChanged();
	}
	private void onLoad(){
		isLoad = true;
		// With no network nothing is requested, so the spinner is stopped here.
		if(NetworkUtil.isNetworkAvailable(getActivity())){
			TataDataMan.getDataMan().listKouyuCourseIndex(new RemoteCallHandler() {
				
				@Override
				public void onSuccess(int code, String text, Object data, Map<String, Object> options) {
					if(text != null){
						// The body is a JSON array of menus; it is cached before rendering so a
						// later loadOldData can show the same rows without a request.
						List<TataActicleMenu>  list = GsonHolder.getInstance().getGson().fromJson(text, new TypeToken<ArrayList<TataActicleMenu>>(){}.getType());
						TataDataMan.getDataMan().saveKouyuCourseIndex(list);
						refreshPullMenuData(list);
					}
				}
				
				@Override
				public void onProgress(RequestSender sender, long total, long current) {
				}
				
				@Override
				public void onFinish(RequestSender sender) {
					// onFinish and onFailure both stop the spinner, while onFail leaves it to
					// them.
					mSwipeLayout.setRefreshing(false);
				}
				
				@Override
				public void onFailure(RequestSender sender, Throwable error, String msg) {
					mSwipeLayout.setRefreshing(false);
				}
				
				@Override
				public void onFail(int code, String fail, Map<String, Object> options) {
				}
			});
		}else{
			mSwipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Stops the spinner and passes the list straight to the adapter's addBooks, skipping the
	 * header and pairing step of refreshPullMenuData.
	 */
	public void refreshData(List<TataActicle> list) {
		mSwipeLayout.setRefreshing(false);
		mAdapter.addBooks(list);
	}

}
