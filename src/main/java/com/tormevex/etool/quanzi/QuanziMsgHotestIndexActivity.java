/*
 * Shows a swipe-refreshable list of QuanziMsg items in its own screen, filling it first from
 * whatever QuanziDataMan already holds and then from a network fetch. On the first resume,
 * loadOldData puts the held messages in the list and onLoad fetches fresh ones. A swipe reruns
 * onLoad, and a load-more callback reruns loadOldData. Each path replaces the adapter's rows and
 * then asks QuanziDataMan for ups data on those messages, merging the answer into the adapter when
 * it arrives. Fetched batches are also saved to the local database under channel.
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
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the swipe-refresh and the load-more listener, so both gestures are routed back into
 * onLoad and loadOldData.
 */
public class QuanziMsgHotestIndexActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    private static int LOAD_SIZE = 20;
    /**
     * Cleared on the first onResume so the cache read and network fetch run once per instance, not
     * on every return to the screen.
     */
    private boolean firstFlag = true;

    View listViewBtn;
    private TextView desc;
    private EListView mListView;
    /**
     * List passed to the adapter's constructor; refreshPullData and refreshPullDataAtHead clear it
     * before handing the adapter a new batch.
     */
    private List<QuanziMsg> items;
    QuanziMsgAdapter mAdapter;
    private Long menuId;
    private String menuName;
    SwipeRefreshLayout mSwipeLayout;

    Handler handler = new Handler();
    /**
     * Key under which fetched messages are saved in the local database; the two-argument
     * constructor can replace it.
     */
    String channel = "index-hot";

    private int type = 1;
    private int index = 0;
    /**
     * Running count of shown messages, raised by the size of each nonempty held batch and each
     * fetched batch; in this class it is only ever added to.
     */
    int from = 0;

    private String lastDigest = "";

    private boolean isLoad = false;

    public QuanziMsgHotestIndexActivity() {
    }

    public QuanziMsgHotestIndexActivity(String channel, int type) {
        this.channel = channel;
        this.type = type;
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
        // The list's own pull-to-refresh and pull-to-load are switched off; refreshing goes
        // through the SwipeRefreshLayout set up below.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        TextView title = (TextView) findViewById(R.id.titleText);
        title.setText("最热动态");

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    /**
     * Replaces the shown rows with the messages QuanziDataMan already holds, then requests ups
     * data for that same list. The ups request is sent even when the list is null or empty, in
     * which case nothing is shown and from is unchanged.
     */
    private void loadOldData() {
        List<QuanziMsg> articleList = QuanziDataMan.getDataMan().getHotestQuanziMsg();

        if (articleList != null && articleList.size() > 0) {
            refreshPullData(articleList);

            // Example: with from at 0 and 15 held messages, from becomes 15.
            from = from + articleList.size();
        }

        // The result is cast to a map from Long to string lists, merged into the adapter and
        // redrawn; a failure is ignored and the rows simply lack that data.
        QuanziDataMan.getDataMan().pullQuanziMsgUps(articleList, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String error) {

            }

            @Override
            public void onComplete(Object tag, Object param) {

                Map<Long, List<String>> dataMap ;

                dataMap = (Map<Long, List<String>>) param;
                mAdapter.addCommentUps(dataMap);

                mAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        if (firstFlag) {
            firstFlag = false;
            // Held messages first so something shows at once, then the fetch, whose result
            // replaces those rows.
            loadOldData();
            onLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Fetches the latest messages. On success, a nonempty batch replaces the rows, is saved in the
     * background and triggers an ups request. On failure, only the spinner is stopped, inside a
     * try that swallows any exception.
     */
    private void onLoad() {


        isLoad = true;

        QuanziDataMan.getDataMan().pullHotestQuanziMsg(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String error) {
                try {
                    mSwipeLayout.setRefreshing(false);
                } catch (Exception e) {

                }
            }

            @Override
            public void onComplete(Object tag, Object param) {
                final List<QuanziMsg> articleList = (List<QuanziMsg>) param;
                if (articleList != null) {


                    // An empty batch leaves the current rows in place because
                    // refreshPullDataAtHead returns early; it still reaches the save and the ups
                    // request below.
                    refreshPullDataAtHead(articleList);

                    from = from + articleList.size();
                    // Persist the fetched messages off the UI thread
                    BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            QuanziHSQLDataMan.getDbDataManager().saveActicles(articleList, channel);
                        }
                    });


                    // Asks for ups data of the fetched batch and merges the reply exactly as
                    // loadOldData does.
                    QuanziDataMan.getDataMan().pullQuanziMsgUps(articleList, new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object tag, String error) {

                        }

                        @Override
                        public void onComplete(Object tag, Object param) {

                            Map<Long, List<String>> dataMap ;

                            dataMap = (Map<Long, List<String>>) param;
                            mAdapter.addCommentUps(dataMap);
                            mAdapter.notifyDataSetChanged();


                        }
                    });

                }

                // Runs for a null result too, so the placeholder is hidden and the refresh
                // animation ends either way.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);


            }
        });
    }

    /**
     * Removes every row from the adapter and redraws the list.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears items and adds the batch at the head of the adapter; null or empty input leaves
     * everything untouched.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> list) {
        if (list == null || list.size() < 1) {

            return;
        }


        listViewBtn.setVisibility(View.GONE);

        items.clear();

        mAdapter.addAllAtHead(list);


    }

    /**
     * Same replacement, but added through addAll, with the spinner stopped and the list redrawn;
     * null or empty input is ignored.
     */
    public void refreshPullData(List<QuanziMsg> list) {
        if (list == null || list.size() < 1) {

            return;
        }

        listViewBtn.setVisibility(View.GONE);

        mSwipeLayout.setRefreshing(false);

        items.clear();

        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
