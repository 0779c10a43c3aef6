/*
 * A fragment shows the latest topic posts in a paged list, with a swipe gesture to refresh and
 * scrolling to load more. On its first resume it shows cached posts from the "lastest" key, then
 * fetches page 0. A refresh clears items, fetches page 0 again and overwrites the cache. Loading
 * more fetches the current page and appends it. page advances after every completed reply, and
 * items is the same list the adapter reads. For example, a refresh returning 20 posts leaves 20
 * rows and page 1, so the next load-more requests page 1 and page then becomes 2.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicLastestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    EListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    TopicLastestAdapter mAdapter;

    /**
     * Makes onResume load the cache and fetch only the first time, not each time the user returns.
     */
    private boolean firstFlag = true;
    Handler handler = new Handler();
    private int type = 1;
    private int index = 0;

    private static int LOAD_SIZE = 20;
    /**
     * A running total of posts received, increased after each non-empty reply.
     */
    int from = 0;
    /**
     * The next page to request. refreshLoad resets it to 0, and every completed reply, empty or
     * not, increments it. A failure leaves it unchanged, so a retry asks for the same page.
     */
    int page = 0;

    /**
     * Shared with the adapter, so clearing it here empties the adapter's data.
     */
    List<BaikeActicle> items = new ArrayList<BaikeActicle>();

    /**
     * Requests the current page and appends the result. An empty reply turns off load-more and
     * shows a toast saying there is no new content.
     */
    private void onLoad() {
        mSwipeLayout.setRefreshing(true);

        TopicDataMan.getDataMan().queryTopicActicle(page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String responseInfo) {
                mSwipeLayout.setRefreshing(false);
                mListView.stopLoading();
            }

            @Override
            public void onComplete(Object request, Object response) {
                BaikeActiclesList newsListObj = (BaikeActiclesList) response;
                List<BaikeActicle> list = newsListObj.getDatas();
                if (list != null && list.size() > 0) {
                    refreshPullDataAtHead(list);
                    from += list.size();
                    mListView.stopLoading();
                } else {
                    mListView.setPullLoadEnable(false);
                    ToastUtil.show("暂无新内容");
                    mListView.stopLoading();
                }
                page++;
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Despite its name, this appends to the tail through addAllAtTail. A null or empty list is
     * ignored.
     */
    public void refreshPullDataAtHead(List<BaikeActicle> newses) {
        if (newses == null || newses.size() < 1) {
            return;
        }
        mAdapter.addAllAtTail(newses);
    }

    public void refreshPullData(List<BaikeActicle> newses) {
        if (newses == null || newses.size() < 1) {
            return;
        }
        mAdapter.addAll(newses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_acticle_index, container, false);
        mListView = (EListView) view.findViewById(R.id.topicList);
        mAdapter = new TopicLastestAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        // The existing comment on the header offset applies here.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> patent, View view, int position, long id) {
                // The list's positions include headers, so the header count is taken off. The
                // list's own header and footer are not selectable, so only article rows get here.
                BaikeActicle item = mAdapter.getItem(position - (mListView.getHeaderViewsCount()));
                TopicViewActivity.open(String.valueOf(item.getId()), getActivity());
            }
        });
        // The list's own pull-to-refresh is off, because refreshing comes from the
        // SwipeRefreshLayout while the list handles load-more.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page session that onPause ends under the same name.
        MobclickAgent.onPageStart("indexfragment");
        if (firstFlag) {
            firstFlag = false;
            // The cached posts are shown before the network reply arrives. refreshLoad then clears
            // them when its reply completes.
            loadCache();
            refreshLoad();
        }
    }

    private void loadCache() {
        // An empty list comes back when nothing is cached, and refreshPullDataAtHead ignores it.
        List<BaikeActicle> caches = TopicDataMan.getDataMan().loadBaikeCacheBy("lastest");
        if (caches != null) {
            refreshPullDataAtHead(caches);
        }
    }

    private void refreshLoad() {
        // Resetting page makes the refresh fetch the first page.
        page = 0;
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicActicle(page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String responseInfo) {
                mSwipeLayout.setRefreshing(false);
                mListView.stopLoading();
            }

            @Override
            public void onComplete(Object request, Object response) {
                BaikeActiclesList newsListObj = (BaikeActiclesList) response;
                List<BaikeActicle> list = newsListObj.getDatas();
                // 加载成功，清掉原有的列表数据
                items.clear();
                // Load-more is turned back on because an earlier empty reply may have disabled it.
                if (list != null && list.size() > 0) {
                    mListView.setPullLoadEnable(true);
                    refreshPullDataAtHead(list);
                    from += list.size();
                    mListView.stopLoading();
                } else {
                    mListView.setPullLoadEnable(false);
                    ToastUtil.show("暂无新内容");
                    mListView.stopLoading();
                }
                // The cache is overwritten with this reply even when it is empty, which saves a
                // count of 0.
                TopicDataMan.getDataMan().saveBaikeCache("lastest", list);
                // After a refresh page becomes 1, so the next load-more asks for page 1.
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
        // Triggered by the list when the user scrolls to its end.
        onLoad();
    }


    @Override
    public void onRefresh() {
        // Triggered by the swipe gesture and reloads from page 0.
        refreshLoad();
    }

}
