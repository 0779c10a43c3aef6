/*
 * Hosts a pull-to-refresh list of video subscriptions backed by VideoTopAdapter. On the first
 * resume it shows the cached list from VideoDataMan and then requests a fresh one. It reloads the
 * same way when it becomes visible while empty, or when toTop or a pull-to-refresh is triggered.
 * Every list, cached or fetched, passes through refreshPullMenuData, which inserts category header
 * rows before refreshData hands the result to the adapter. Network requests go out only when a
 * network is available and the fragment is visible to the user.
 */
package com.tormevex.etool.video.index;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

public class VideoTopFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;

    private VideoTopAdapter<VideoSubscription> mAdapter;

    SwipeRefreshLayout mSwipeLayout;

    private ArrayList<VideoSubscription> items = new ArrayList<VideoSubscription>();
    /**
     * Makes sure the cache-then-network load in onResume runs only on the first resume of this
     * instance.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_top_fragment, container, false);

        View v = view.findViewById(R.id.separator);
        if (Build.VERSION.SDK_INT >= 21) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        v.setVisibility(View.VISIBLE);

        listView = (ListView) view.findViewById(R.id.topicList);
        setOverScrollMode();

        mAdapter = new VideoTopAdapter<VideoSubscription>(getActivity(), items);
        listView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            loadOld();

            onLoad();
        }
    }

    /**
     * A null cache leaves the list and the spinner untouched; otherwise the cached rows are shown
     * and the spinner is stopped.
     */
    private void loadOld() {
        List<VideoSubscription> sps = VideoDataMan.getDataMan().loadVideoSubscriptions();
        if (sps != null) {
            refreshPullMenuData(sps);
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // setUserVisibleHint can arrive before onCreateView. Checking listView first
            // guarantees that mSwipeLayout and mAdapter, which loadOld and refreshData use,
            // already exist.
            if (listView != null && items.size() < 1) {
                loadOld();
                onLoad();
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Jumps to the first row and starts a reload, which onLoad skips when offline or not visible.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            onLoad();
        }
    }

    private void onLoad() {
        // Nothing is requested while offline or while the fragment is not visible; offline, the
        // refresh spinner is stopped.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (getUserVisibleHint()) {
                VideoDataMan.getDataMan().listVideoSubscriptions(
                        new HttpModuleHandleListener() {
                            @Override
                            public void onFail(Object module, String error) {
                                mSwipeLayout.setRefreshing(false);
                            }

                            @Override
                            public void onComplete(Object module, Object result) {
                                // Both outcomes stop the spinner; only a successful result
                                // replaces the rows.
                                List sps = (List) result;
                                refreshPullMenuData(sps);
                                mSwipeLayout.setRefreshing(false);
                            }
                        });

            }
        } else mSwipeLayout.setRefreshing(false);
    }

    // Inserts a category header row before each run of subscriptions sharing a category
    final void refreshPullMenuData(List<VideoSubscription> sps) {
        if (sps != null) {
            // An empty list returns early, so the adapter keeps its current rows instead of being
            // cleared.
            if (sps.size() < 1)
                return;

            String lastCategory = "";
            List<VideoSubscription> result = new ArrayList<VideoSubscription>();
            for (int i = 0; i < sps.size(); i++) {
                VideoSubscription vs = sps.get(i);
                String categroy = vs.getCategory();
                // Matching is case-insensitive and only against the previous item, so the
                // categories A, a, B, A become header A, s1, s2, header B, s3, header A, s4.
                if (lastCategory != null && lastCategory.equalsIgnoreCase(categroy)) {
                }
                else {
                    VideoSubscription c = new VideoSubscription();
                    c.setTitle(categroy);
                    // Id -1 is what the adapter treats as a category row. The header also copies
                    // the code of the first subscription in its run.
                    c.setId(-1);
                    c.setCode(vs.getCode());

                    result.add(c);
                    lastCategory = categroy;
                }

                result.add(vs);
            }

            refreshData(result);
        }
    }

    /**
     * Stops the spinner and replaces the adapter's rows with the given list; a null list changes
     * nothing.
     */
    public void refreshData(List<VideoSubscription> sps) {
        if (sps != null) {
            mSwipeLayout.setRefreshing(false);
            mAdapter.addActicles(sps);
        }
    }

}
