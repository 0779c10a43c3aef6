/*
 * Shows a paged list of articles for one category, named by the "type" intent extra, with
 * "showType" as an optional screen title. On the first resume it fills the list from the cache
 * keyed "type_" plus type and then calls refreshLoad. refreshLoad fetches page 0 from
 * TopicDataMan, replaces the list, writes the result back to that cache and sets page to 1. Each
 * load-more request goes through onLoad, which fetches the current page, appends it and advances
 * page. Both fetch paths share the swipe spinner, the list's load-more state and the items list
 * given to the adapter and read by item clicks.
 */
package com.tormevex.etool.quanzi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastHelper;
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicByCategoryActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    EListView mListView;

    SwipeRefreshLayout mSwipeLayout;
    TopicLastestAdapter mAdapter;
    private static int LOAD_SIZE = 20;
    private boolean firstFlag = true;
    Handler handler = new Handler();
    private int index = 0;
    String type;
    private String showType;
    private TextView titleText;

    int from = 0;

    /**
     * This is the next page to request. refreshLoad resets it to 0, and every completed response,
     * empty or not, adds one.
     */
    int page = 0;
    List<BaikeActicle> items = new ArrayList<BaikeActicle>();

    private void onLoad() {
        // Only load-more reaches here. Pulling down on the list is disabled, and the swipe gesture
        // goes to refreshLoad instead.
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicMsgByCategory(type,
                page,
                new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object httpTask, String fail) {
                        // On failure page is not advanced, so the next load-more asks for the same
                        // page again. onLoadComplete still ends the list's loading state.
                        mSwipeLayout.setRefreshing(false);
                        mListView.onLoadComplete();//finsh onLoadmore event
                    }

                    @Override
                    public void onComplete(Object httpTask, Object o) {
                        // The response is cast straight to BaikeActiclesList. Any other object
                        // type throws ClassCastException here.
                        BaikeActiclesList rss = (BaikeActiclesList) o;
                        List<BaikeActicle> list = rss.getDatas();

                        // An empty page turns off load-more; refreshLoad's success path turns it
                        // back on.
                        if (list != null && list.size() > 0) {
                            refreshPullDataAtHead(list);
                            from = from + list.size();
                            mListView.onLoadComplete();//finsh onLoadmore event
                        } else {
                            mListView.setPullLoadEnable(false);
                            ToastHelper.show("暂无新内容");
                            mListView.onLoadComplete();//finsh onLoadmore event
                        }


                        // page advances even when the page came back empty. Load-more is already
                        // switched off in that case until a refresh succeeds.
                        page++;
                        mSwipeLayout.setRefreshing(false);

                    }
                });
    }

    /**
     * Appends to the adapter's data through addAllAtTail. A null or empty list is skipped.
     */
    public void refreshPullDataAtHead(List<BaikeActicle> todayList) {
        if (todayList != null && todayList.size() >= 1) {
            mAdapter.addAllAtTail(todayList);
        }
    }

    /**
     * Adds through the adapter's addAll, skipping a null or empty list.
     */
    public void refreshPullData(List<BaikeActicle> todayList) {
        if (todayList != null && todayList.size() >= 1) {
            mAdapter.addAll(todayList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_bycategory_index);

        // type selects both the server query and the cache key. showType only affects the title.
        type = getIntent().getStringExtra("type");
        showType = getIntent().getStringExtra("showType");
        titleText = (TextView) findViewById(R.id.titleText);
        mListView = (EListView) findViewById(R.id.topicList);
        mAdapter = new TopicLastestAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is shifted down by one before items is indexed, so i = 1
                // opens items.get(0). Positions outside 1 to items.size() are ignored.
                int idx = i - 1;
                if (idx >= 0 && idx < items.size()) {
                    BaikeActicle article = items.get(idx);
                    Intent intent = new Intent(TopicByCategoryActivity.this, TopicActivity.class);
                    intent.putExtra("hash", article.getHash());
                    startActivity(intent);
                }
            }
        });

        // The layout's title stays unless showType is non-empty.
        if(!TextUtils.isEmpty(showType)) titleText.setText(showType);

        // The list's own pull-to-refresh is off. Refresh comes from the surrounding
        // SwipeRefreshLayout, which calls onRefresh. Load-more starts enabled.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        if (firstFlag) {
            firstFlag = false;

            // Cached rows are shown first so the list is not blank while waiting. refreshLoad's
            // success then clears items before adding the fresh page.
            loadCache();
            refreshLoad();
        }
    }

    private void loadCache() {
        List<BaikeActicle> list = TopicDataMan.getDataMan().loadBaikeCacheBy("type_"+type);
        if (list != null) {
            refreshPullDataAtHead(list);
        }
    }

    private void refreshLoad() {
        // Restarts paging from the first page for both the initial load and every swipe refresh.
        page = 0;
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicMsgByCategory(type,
                page,
                new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object httpTask, String fail) {
                        mSwipeLayout.setRefreshing(false);
                        mListView.onLoadComplete();//finsh onLoadmore event
                    }

                    @Override
                    public void onComplete(Object httpTask, Object o) {
                        BaikeActiclesList rss = (BaikeActiclesList) o;
                        List<BaikeActicle> list = rss.getDatas();
                        // items is cleared before the new rows are added, so cached or older rows
                        // are replaced rather than duplicated. This also happens when the response
                        // list is empty, which leaves the list blank.
                        items.clear();

                        if (list != null && list.size() > 0) {
                            refreshPullDataAtHead(list);
                            mListView.setPullLoadEnable(true);
                            from = from + list.size();
                            mListView.onLoadComplete();//finsh onLoadmore event
                        } else {
                            mListView.setPullLoadEnable(false);
                            ToastHelper.show("暂无新内容");
                            mListView.onLoadComplete();//finsh onLoadmore event
                        }

                        // The cache is overwritten with whatever this response carries. The next
                        // launch's loadCache then starts from this refresh's result.
                        TopicDataMan.getDataMan().saveBaikeCache("type_"+type, list);

                        // page becomes 1, so the next load-more asks for the second page.
                        page++;
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        refreshLoad();
    }
}
