/*
 * Shows a swipe-refreshable list of QuanziMsg items inside a fragment, filled from messages
 * QuanziDataMan already holds and from network fetches. Loading is driven by whether items is
 * empty. onResume reads the held messages and starts a fetch if items is still empty, and becoming
 * visible starts a fetch while items is empty. A swipe reruns the fetch and load-more rereads the
 * held messages. Each path then requests ups data for the shown messages and merges it into the
 * adapter; fetched batches are also saved to the local database under channel.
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
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered as both the swipe-refresh and the load-more listener, so both gestures come back to
 * onLoad and loadOldData.
 */
public class QuanziMsgHotestIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    private static int LOAD_SIZE = 20;
    private boolean firstFlag = true;

    View listViewBtn;
    private TextView desc;
    private EListView mListView;
    /**
     * Created in onCreateView and passed to the adapter; stays null until the view exists, which
     * is why setUserVisibleHint guards on mListView.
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
     * Running count of shown messages, raised by each nonempty held batch and each fetched batch,
     * and never reduced here.
     */
    int from = 0;

    private String lastDigest = "";

    private boolean isLoad = false;

    public QuanziMsgHotestIndexFragment() {
    }

    public QuanziMsgHotestIndexFragment(String channel, int type) {
        this.channel = channel;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quanzimsg_index, container, false);
        listViewBtn = view.findViewById(R.id.noListViewBtn);
        desc = (TextView) view.findViewById(R.id.desc);


        mListView = (EListView) view.findViewById(R.id.xListView);
        items = new ArrayList<QuanziMsg>();
        // The adapter is built with the hosting activity, which is available once the fragment is
        // attached and creating its view.
        mAdapter = new QuanziMsgAdapter(getActivity(), items);

        mListView.setAdapter(mAdapter);
        // The list's own pull gestures are off; refreshing goes through the SwipeRefreshLayout
        // below.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        TextView title = (TextView) view.findViewById(R.id.titleText);
        // Without a menuName, the title keeps whatever text the layout gives it.
        if (menuName != null)
            title.setText(menuName);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return view;
    }

    /**
     * Replaces the shown rows with the messages QuanziDataMan holds, then requests ups data for
     * that list. The request is made even for a null or empty list, which shows nothing and leaves
     * from unchanged.
     */
    private void loadOldData() {
        List<QuanziMsg> articleList = QuanziDataMan.getDataMan().getHotestQuanziMsg();

        if (articleList != null && articleList.size() > 0) {
            refreshPullData(articleList);

            // Example: from at 0 and 8 held messages gives from 8.
            from = from + articleList.size();
        }

        // On success the reply is cast to a map from Long to string lists, merged into the adapter
        // and redrawn; a failure is ignored.
        QuanziDataMan.getDataMan().pullQuanziMsgUps(articleList, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object tag, String error) {

            }

            @Override
            public void onComplete(Object tag, Object param) {
                Map<Long, List<String>> dataMap = (Map<Long, List<String>>) param;
                mAdapter.addCommentUps(dataMap);

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        // The held messages are read first; the network fetch runs only if items is still empty
        // after that read.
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
        if (isVisibleToUser && mListView != null) {

            if (items.size() < 1)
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
     * background and gets an ups request. On failure, only the spinner is stopped, with any
     * exception from that call swallowed.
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


                    // An empty batch keeps the current rows because refreshPullDataAtHead returns
                    // early, yet it still goes on to the save and the ups request below.
                    refreshPullDataAtHead(articleList);

                    from = from + articleList.size();
                    // Persist the fetched messages off the UI thread
                    BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            QuanziHSQLDataMan.getDbDataManager().saveActicles(articleList, channel);
                        }
                    });


                    // Ups data for the fetched batch is merged into the adapter the same way as in
                    // loadOldData.
                    QuanziDataMan.getDataMan().pullQuanziMsgUps(articleList, new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object tag, String error) {

                        }

                        @Override
                        public void onComplete(Object tag, Object param) {
                            Map<Long, List<String>> dataMap = (Map<Long, List<String>>) param;

                            mAdapter.addCommentUps(dataMap);
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }

                // Runs even when the result is null, so the placeholder is hidden and the spinner
                // stops in every completed fetch.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);


            }
        });
    }

    /**
     * Removes every row from the adapter and redraws.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears items, then adds the batch at the head of the adapter; null or empty input changes
     * nothing.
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
     * Same replacement through addAll, additionally stopping the spinner and redrawing; null or
     * empty input is ignored.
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
