/*
 * Shows the user's favorite video subscriptions in a pull-to-refresh list. onCreate fills the list
 * at once from loadFavorVideoSubscriptions, and every onResume or pull calls onLoad to fetch the
 * list again. Data reaches the screen only through refreshPullActicleData, which replaces the
 * contents of the list handed to the adapter and notifies it. A null or empty result leaves the
 * shown items as they were.
 */
package com.tormevex.etool.video.index;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.feedback.MarketHelper;
import com.tormevex.etool.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

public class FavorVideoSubcriptionActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    View setHeadBtn;
    VideoTopAdapter<VideoSubscription> mAdapter;

    View listViewBtn;
    private ListView mListView;
    TextView desc;

    SwipeRefreshLayout mSwipeLayout;
    private boolean firstFlag = true;
    private ArrayList<VideoSubscription> items = new ArrayList<VideoSubscription>();

    Handler handler = new Handler();

    /**
     * On failure, only the message text and the spinner change; the previous items stay. On
     * success, the refresh shows the no-list view and onComplete then hides it, so it always ends
     * hidden.
     */
    private void onLoad() {
        VideoDataMan.getDataMan().listMyFavoriteVideoSubscriptions(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object handler, String desce) {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object sender, Object data) {
                // The cast is unchecked: a non-List throws ClassCastException here, while wrong
                // element types fail only when the items are read.
                List<VideoSubscription> videoSubscriptions = (List<VideoSubscription>) data;
                refreshPullMenuData(videoSubscriptions);
                listViewBtn.setVisibility(View.GONE);

                mSwipeLayout.setRefreshing(false);

            }
        });
    }

    final void refreshPullMenuData(List<VideoSubscription> videoSubscriptions) {
        if (videoSubscriptions != null && videoSubscriptions.size() >= 1) {
            refreshPullActicleData(videoSubscriptions);
        }
    }
    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Clearing before addAll makes a refresh replace rather than append, so a repeated fetch never
     * duplicates rows.
     */
    private void refreshPullActicleData(List<VideoSubscription> videoSubscriptions) {
        if (videoSubscriptions != null && videoSubscriptions.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);

            items.clear();
            items.addAll(videoSubscriptions);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_favor);


        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new VideoTopAdapter<VideoSubscription>(FavorVideoSubcriptionActivity.this, items);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A null item is ignored rather than opened.
                VideoSubscription videoSubscription = mAdapter.getItem(position);
                if (videoSubscription != null) {
                    openTarget(videoSubscription);
                }
            }
        });

        // SwipeRefreshLayout
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        // These favorites appear before the fetch that onResume starts right after onCreate.
        List<VideoSubscription> videoSubscriptions = VideoDataMan.getDataMan().loadFavorVideoSubscriptions();
        if(videoSubscriptions!=null&& videoSubscriptions.size()>0){
            refreshPullMenuData(videoSubscriptions);
        }
    }

    final void openTarget(VideoSubscription videoSubscription) {
    }

    /**
     * Takes a View so it fits the android:onClick form; the argument is not used.
     */
    public void toMarket(View v) {
        MarketHelper.openMarket(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Pulling down reruns the same fetch as onResume, and both callbacks stop the spinner.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

}
