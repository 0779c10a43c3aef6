/*
 * Fragment version of the highest-scored circle messages list, with the same loading path as the
 * activity. Cached messages from QuanziDataMan come first, then a network pull, and each batch is
 * followed by a like-count request merged into the adapter. It differs in when loading starts:
 * onResume loads only while the list is empty, and becoming visible in a pager starts a pull if
 * the view exists and the list is still empty. The title comes from menuName when it is set. Fresh
 * results are saved under channel in the local database on a background thread.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.BackgroundRunner.BackgroundTask;
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanziMsgHighestScoresIndexFragment extends Fragment implements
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
    String channel = "index-hot";
    private int type = 1;
    private int index = 0;
    private List<QuanziMsg> items;
    int from = 0;
    QuanziMsgAdapter mAdapter;
    private Long menuId;
    private String menuName;

    public QuanziMsgHighestScoresIndexFragment() {
        super();
    }

    /**
     * The framework recreates fragments through the no-argument constructor, so after recreation
     * channel and type go back to their defaults.
     */
    public QuanziMsgHighestScoresIndexFragment(String channel, int type) {
        super();
        this.channel = channel;
        this.type = type;
    }

    private void loadOldData() {
        // Cached messages replace the current rows when the cache is non-empty. This happens
        // synchronously, which the check in onResume relies on.
        List<QuanziMsg> articles = QuanziDataMan.getDataMan().getHighestQuanziMsg();
        if (articles != null && articles.size() > 0) {
            refreshPullData(articles);
            from += articles.size();
        }
        // Like counts are requested for the cached batch. The callback merges them and redraws,
        // and failures are ignored.
        QuanziDataMan.getDataMan().pullQuanziMsgUps(articles, new HttpModuleHandleListener() {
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

    private void onLoad() {
        isLoad = true;

        // Network pull. Failure only stops the refresh spinner.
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
                            // The database write runs on a background thread. list is final so the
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
     * Clears the shared items list, then inserts the batch at the head. A null or empty batch
     * leaves the rows untouched.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> data) {
        if (data != null && data.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            items.clear();
            mAdapter.addAllAtHead(data);
        }
    }

    /**
     * Replaces the rows with the batch, hides the empty-list button and stops the spinner. A null
     * or empty batch does nothing.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.quanzimsg_index, container, false);
        listViewBtn = root.findViewById(R.id.noListViewBtn);
        desc = (TextView) root.findViewById(R.id.desc);
        mListView = (EListView) root.findViewById(R.id.xListView);

        // items is shared with the adapter, so clearing or filling it here changes the rows
        // directly.
        items = new ArrayList<QuanziMsg>();
        mAdapter = new QuanziMsgAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        TextView titleView = (TextView) root.findViewById(R.id.titleText);
        // When menuName is null, the title from the layout stays.
        if (menuName != null) {
            titleView.setText(menuName);
        }

        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        // Loads only while nothing is shown. If the cache fills items, for example with 20
        // messages, the inner check skips the network pull. An empty cache leads to onLoad.
        if (items.size() < 1) {
            loadOldData();
            if (items.size() < 1) {
                onLoad();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can run before onCreateView, while items is still null. The
            // mListView check comes first and short-circuits, so items is only read once the view
            // exists.
            if (mListView != null && items.size() < 1) {
                onLoad();
            }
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
