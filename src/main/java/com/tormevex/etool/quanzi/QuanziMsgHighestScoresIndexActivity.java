/*
 * Shows the highest-scored circle messages in a swipe-to-refresh list backed by QuanziMsgAdapter.
 * On the first onResume it shows cached messages from QuanziDataMan (loadOldData) and then
 * requests fresh ones (onLoad). Each batch triggers a second request for like counts, which are
 * merged into the adapter and redrawn. Fresh results are also saved to the local database under
 * channel on a background thread. items is created in onCreate and shared with the adapter, so
 * clearing it here empties the adapter's rows too.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.BackgroundRunner.BackgroundTask;
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanziMsgHighestScoresIndexActivity extends EToolActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        EListView.OnLoadMoreListener {

    private static int LOAD_SIZE = 20;

    View listViewBtn;
    SwipeRefreshLayout mSwipeLayout;
    private boolean firstFlag = true;
    private String lastDigest = "";
    private EListView mListView;
    private TextView desc;
    private boolean isLoad = false;
    Handler handler = new Handler();
    /**
     * The channel key the fresh results are saved under. The second constructor replaces it.
     */
    String channel = "index-hot";
    private int type = 1;
    private int index = 0;
    private List<QuanziMsg> items;

    /**
     * Running total of messages received, raised by each batch size and never reset.
     */
    int from = 0;

    QuanziMsgAdapter mAdapter;
    private Long menuId;
    private String menuName;

    public QuanziMsgHighestScoresIndexActivity() {
    }

    public QuanziMsgHighestScoresIndexActivity(String channel, int type) {
        super();
        this.channel = channel;
        this.type = type;
    }

    private void loadOldData() {
        // Cached messages are shown at once, replacing the current rows when the cache is
        // non-empty.
        List<QuanziMsg> articles = QuanziDataMan.getDataMan().getHighestQuanziMsg();
        if (articles != null && articles.size() > 0) {
            refreshPullData(articles);
            from += articles.size();
        }

        // Like counts are requested for the same cached batch. Failures are ignored, so rows keep
        // showing "0".
        QuanziDataMan.getDataMan().pullQuanziMsgUps(articles, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {

            }

            @Override
            public void onComplete(Object tag, Object data) {
                // The response is cast to a map from comment id string to count. Merging keeps
                // earlier counts and overwrites repeated ids.
                Map<String, Integer> pairs = (Map<String, Integer>) data;
                mAdapter.addCommentUps(pairs);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onLoad() {
        isLoad = true;

        // Network pull. Failure only stops the refresh spinner, and the rows already shown stay.
        QuanziDataMan.getDataMan().pullHighestQuanziMsg(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                try {
                    mSwipeLayout.setRefreshing(false);
                } catch (Exception e) {

                }
            }

            @Override
            public void onComplete(Object tag, Object data) {
                final List<QuanziMsg> list = (List<QuanziMsg>) data;
                if (list != null) {
                    // A non-empty fresh batch replaces the rows now shown.
                    refreshPullDataAtHead(list);
                    from += list.size();
                    BackgroundRunner.run(new BackgroundTask() {
                        @Override
                        public void background() {
                            // The database write runs off the main thread. list is final so the
                            // task can capture it.
                            QuanziHSQLDataMan.getDbDataManager().saveActicles(list, channel);
                        }
                    });

                    QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object tag, String msg) {

                        }

                        @Override
                        public void onComplete(Object tag, Object data) {
                            Map<String, Integer> pairs = (Map<String, Integer>) data;
                            mAdapter.addCommentUps(pairs);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // After any response, even one with a null list, the empty-list button is hidden
                // and the spinner stopped.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the shared list and then inserts the batch, so the batch replaces the rows. A null or
     * empty batch leaves the rows untouched.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> data) {
        if (data != null && data.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            items.clear();
            mAdapter.addAllAtHead(data);
        }
    }

    /**
     * Same replace step as above, but it also hides the empty-list button and stops the spinner.
     */
    public void refreshPullData(List<QuanziMsg> data) {
        if (data != null && data.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
            items.clear();
            mAdapter.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzimsg_index_activity);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (EListView) findViewById(R.id.xListView);

        items = new ArrayList<QuanziMsg>();
        mAdapter = new QuanziMsgAdapter(this, items);
        mListView.setAdapter(mAdapter);
        // XListView's own pull actions are off. Refresh comes from the SwipeRefreshLayout and
        // load-more from the callback below.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        TextView titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText("最强动态");

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        // firstFlag limits the automatic load to the first resume. Later resumes only log the
        // page.
        if (firstFlag) {
            firstFlag = false;
            loadOldData();
            onLoad();
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        // Load-more reloads the cache, which replaces the rows instead of appending.
        loadOldData();
    }

    @Override
    public void onRefresh() {
        // A swipe starts a network pull.
        onLoad();
    }
}
