/*
 * Shows a paged list of QuanziMsg items read from the local database for channel, topped up by
 * network fetches. loadOldData reads the next LOAD_SIZE rows from offset from, appends them,
 * advances from and falls back to a fetch while nothing is shown. onLoad fetches new messages,
 * places them at the head, saves them under channel and then refreshes ups data for the messages
 * in list. onResume, becoming visible, swipe-to-refresh and load-more start these loads, which
 * share list, from and isLoad.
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
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanziMsgIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    /**
     * Number of rows each loadOldData call requests from the database.
     */
    private static int LOAD_SIZE = 10;
    private boolean firstFlag = true;

    View listViewBtn;
    TextView desc;
    private EListView mListView;
    QuanziMsgAdapter mAdapter;
    private Long menuId;
    private String menuName;
    SwipeRefreshLayout mSwipeLayout;
    private String lastDigest = "";

    Handler handler = new Handler();
    String channel = "index";

    private int type = 1;
    private int index = 0;
    /**
     * Database offset of the next page. It grows by each page read and by each fetched batch.
     * Example: after a fetch of 5 and then a page of 10, from is 15 and the next read starts
     * there.
     */
    int from = 0;

    /**
     * Passed to the adapter; onResume, setUserVisibleHint and loadOldData check it for emptiness,
     * and refreshQuanziMsgUps sends it for ups data.
     */
    private List<QuanziMsg> list = new ArrayList<QuanziMsg>();


    /**
     * Set by onLoad; onResume reads it so a fetch already started from loadOldData is not started
     * again.
     */
    private boolean isLoad = false;

    public QuanziMsgIndexFragment() {
    }

    public QuanziMsgIndexFragment(String channel, int type) {
        this.channel = channel;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quanzimsg_index, container, false);
        listViewBtn = view.findViewById(R.id.noListViewBtn);
        desc = (TextView) view.findViewById(R.id.desc);


        mListView = (EListView) view.findViewById(R.id.xListView);
        mAdapter = new QuanziMsgAdapter(getActivity(), list);

        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(false);
        // Pull-to-load is on here, so the list can call onLoadMore for the next database page
        // until an empty page switches it off.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        TextView title = (TextView) view.findViewById(R.id.titleText);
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
     * Reads the next database page and appends it. It always ends the load-more indicator and
     * requests ups data for that page. If list is still empty afterwards, it starts a network
     * fetch.
     */
    private void loadOldData() {

        // Example: with from at 20, this asks for 10 rows of channel starting at offset 20.
        List<QuanziMsg> articleList = QuanziHSQLDataMan.getDbDataManager().listQuanziMsg(channel, from, LOAD_SIZE);
        if (articleList != null && articleList.size() > 0) {
            refreshPullData(articleList);

            from = from + articleList.size();
        }

        // An empty page turns off load-more.
        if (articleList.size() < 1)
            mListView.setPullLoadEnable(false);
        // Ends the list's load-more indicator whether or not rows came back.
        mListView.stopLoadMore();


        // Ups data for just this page; failures are ignored and the rows keep their current state.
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

        // Falls back to the network when the database gave nothing to show; onResume relies on
        // this via isLoad.
        if (list == null || list.size() < 1) {
            onLoad();
        }

    }


    /**
     * Requests ups data for every message in list rather than one batch, then merges the reply and
     * redraws; failures are ignored.
     */
    final void refreshQuanziMsgUps() {
        QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {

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
        // loadOldData already calls onLoad when the list is still empty, so it is not called
        // again here in that case.
        if (list.size() < 1) {

            loadOldData();
            if (list.size() < 1 && !isLoad) {
                onLoad();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework may call this before onCreateView; checking mListView skips those early
        // calls.
        if (isVisibleToUser && mListView != null) {

            if (list.size() < 1)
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
     * Shows the spinner and fetches new messages. A nonempty batch is announced with a toast,
     * placed at the head, added to from and saved under channel within the callback itself. Every
     * completed fetch then hides the placeholder, stops the spinner and refreshes ups data for all
     * of list.
     */
    private void onLoad() {
        isLoad = true;
        mSwipeLayout.setRefreshing(true);
        QuanziDataMan.getDataMan().pullQuanziMsg(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String error) {

                // On failure the description shows a fixed message and the spinner stops; the
                // existing rows are kept.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object param) {
                List<QuanziMsg> articleList = (List<QuanziMsg>) param;
                if (articleList != null) {

                    if (articleList.size() > 0) {
                        ToastUtil.show("刷新" + articleList.size() + "条信息");
                    }

                    refreshPullDataAtHead(articleList);

                    from = from + articleList.size();
                    QuanziHSQLDataMan.getDbDataManager().saveActicles(articleList, channel);
                }

                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
                refreshQuanziMsgUps();
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the batch in front of the existing rows without clearing them and makes listViewBtn
     * visible; null or empty input is ignored.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> list) {
        if (list == null || list.size() < 1) {

            return;
        }


        listViewBtn.setVisibility(View.VISIBLE);

        mAdapter.addAllAtHead(list);


    }

    /**
     * Appends a database page after the current rows, hides listViewBtn, stops the spinner and
     * redraws; null or empty input is ignored.
     */
    public void refreshPullData(List<QuanziMsg> list) {
        if (list == null || list.size() < 1) {

            return;
        }

        listViewBtn.setVisibility(View.GONE);

        mSwipeLayout.setRefreshing(false);

        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
