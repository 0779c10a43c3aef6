/*
 * Lists the video subscriptions of one category, named by the "category" intent extra, in a
 * pull-to-refresh list. Unlike the favorites screen, nothing is preloaded, so the list stays empty
 * until the first fetch, which onResume starts after onCreate. Both onLoad and pulls fetch by
 * category, and refreshPullActicleData replaces the contents of the list handed to the adapter. A
 * null or empty result, or a failure, leaves the earlier items shown.
 */
package com.tormevex.etool.video.index;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

public class MoreVideoSubscriptionActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    View setHeadBtn;
    VideoTopAdapter<VideoSubscription> mAdapter;

    View listViewBtn;
    private ListView mListView;
    TextView desc;
    private String category;

    SwipeRefreshLayout mSwipeLayout;
    private boolean firstFlag = true;
    private ArrayList<VideoSubscription> items = new ArrayList<VideoSubscription>();

    Handler handler = new Handler();

    private void onLoad() {
        // category is read in onCreate, which runs before onResume, so it is set before the first
        // fetch; a missing extra leaves it null.
        VideoDataMan.getDataMan().listVideoSubscriptionsByCategory( category, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object handler, String desce) {
                // A failure keeps any rows already shown; it only changes the message and stops
                // the spinner.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object sender, Object data) {
                List<VideoSubscription> videoSubscriptions = (List<VideoSubscription>) data;
                refreshPullMenuData(videoSubscriptions);
                // This runs after the refresh, so the no-list view ends hidden even when data
                // arrived and the view was just made visible.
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


    private void refreshPullActicleData(List<VideoSubscription> videoSubscriptions) {
        if (videoSubscriptions != null && videoSubscriptions.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);

            // Clearing and then calling addAll makes each successful fetch replace the rows
            // instead of appending to them.
            items.clear();
            items.addAll(videoSubscriptions);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_subscription_more);

        category =getIntent().getStringExtra("category");
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new VideoTopAdapter<VideoSubscription>(MoreVideoSubscriptionActivity.this, items);
        mListView.setAdapter(mAdapter);

        TextView titleText =(TextView)findViewById(R.id.titleText);
        // A null or empty category keeps the title text from the layout.
        if(!TextUtils.isEmpty(category)){
            titleText.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A null item from the adapter is skipped.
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

    }

    final void openTarget(VideoSubscription videoSubscription) {
    }

    /**
     * The View parameter fits the android:onClick signature; it is ignored, and the app market is
     * opened.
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
     * Pull-to-refresh repeats the category fetch, and both callbacks turn the spinner off.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

}
