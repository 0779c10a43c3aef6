/*
 * Shows radio topics in a grid and opens RadioFilterActivity with a tapped topic's title. Rows
 * come first from a JSON array cached in the radio_topics preference and then from listTopics on
 * the server. Both pass through refreshPullData, which empties the items list handed to
 * TopicAdapter, refills it and notifies the adapter. The first onResume and every swipe run both
 * loads in that order.
 */
package com.tormevex.etool.radio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioTopicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{


	SwipeRefreshLayout mSwipeLayout;
    TopicAdapter<Topic> mAdapter;
    private boolean isFirst = true;

	private ArrayList<Topic> items = new ArrayList<Topic>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.radio_topic_index, container, false);
	
		GridView  gridView = (GridView) view.findViewById(R.id.topicList);
        mAdapter = new TopicAdapter<Topic>(getActivity(), items);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid uses mAdapter directly with no ad rows, so position indexes items as it
				// is.
				Topic topic = items.get(position);
				if(topic != null){
					String topicName = topic.getTitle();
					RadioFilterActivity.open(getActivity(), topicName);
				}
			}
		});
        setOverScrollMode(gridView);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);
		
		return view;
	}
	
	@SuppressLint("NewApi")
	public void setOverScrollMode(GridView gridView) {
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
		// isFirst limits the automatic load to the first resume. Later reloads come only from a
		// swipe.
		if(isFirst){
			isFirst = false;
			loadCache();
			onLoad();
		}
	}

	
	public void loadCache(){
		try {
			// The stored value is a bare JSON array, wrapped in a datas object for MapConverter.
			// With nothing stored, the default yields {"datas":[]}, an empty list that
			// refreshPullData shows as an empty grid. Unreadable JSON is logged and the grid keeps
			// its rows.
			JSONObject obj = new JSONObject("{\"datas\":" + SuperDataMan.getPref("radio_topics", "[]")+"}");
			Map<String, Object> result = MapConverter.convert(Topic.class, obj);
			List<Topic> datas = (List<Topic>) result.get("datas");
			refreshPullData(datas);
		} catch (JSONException e) {
			Log.w("cache", e);
		}
	}
	public void refreshPullData(List<Topic> items) {
		if (items != null) {
			// Clearing before adding replaces the shown topics, while a null list keeps them.
			this.items.clear();
			this.items.addAll(items);
			mAdapter.notifyDataSetChanged();
		}

	}

	public void onRefresh() {
		// The cache is shown first, so the grid has rows while the server request is pending.
		loadCache();
		onLoad();
	}
	

	private void onLoad() {

		// Load data from server.
		RadioDataMan.getDataMan().listTopics(new HttpModuleHandleListener() {
			
			@Override
			public void onComplete(Object oreq, Object ores) {
				// Unlike the radio index loads, this result is the topic list itself, not a map.
				List<Topic> items = (List<Topic>) ores;
				if (items != null) {
					refreshPullData(items);
				}
				mSwipeLayout.setRefreshing(false);
			}
 
			@Override
			public void onFail(Object oreq, String msg) {
				mSwipeLayout.setRefreshing(false);
				
			}

		});

	}

}
