/*
 * Shows the dubbing article list fetched through TataDataMan, with pull to refresh and a tap that
 * opens the detail screen. The items list is shared with the adapter, whose addAll refills it in
 * place, so the click handler can read items directly. A load runs on a resume or when the page
 * becomes visible while the list is still empty, on a pull, and from toTop.
 */
package com.tormevex.etool.kouyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;

import java.util.ArrayList;
import java.util.List;

public class KouyuMatchVoiceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private KouyuMatchVoiceActicleAdapter<TataActicle> mAdapter;
    private ListView listView;

    SwipeRefreshLayout mSwipeLayout;
    /**
     * The same instance as the adapter's list; it only fills after a successful reply.
     */
    ArrayList<TataActicle> items = new ArrayList<TataActicle>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kouyu_match_voice, container, false);
        listView = (ListView) view.findViewById(R.id.topicList);
        setOverScrollMode();

        mAdapter = new KouyuMatchVoiceActicleAdapter<TataActicle>(this.getActivity(), items);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the click position indexes items directly.
                TataActicle acticle = items.get(position);
                if (acticle != null) {
                    KouyuForwardHelper.toPeiyinDetailActivity(getActivity(), acticle);
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        return view;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        // OVER_SCROLL_NEVER turns off the over-scroll effect at the list ends.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because loadOldData adds nothing, the inner check passes whenever the outer one does,
        // and a network load follows.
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
            // A non-null list view means onCreateView has run, so the adapter and spinner that
            // onLoad uses exist.
            if (listView != null) {
                if (items.size() < 1) {
                    loadOldData();
                    onLoad();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    public void toTop() {
        if (listView != null) {
            // Scrolls to the first row and reloads from the network.
            listView.setSelection(0);
            onLoad();
        }
    }

    private void loadOldData() {
        // The dubbing list has no cache of its own (loadDailyCache holds other lists' articles),
        // so nothing is shown before the reply.
    }

    private void onLoad() {
        // With no network nothing is requested, and a spinner started by a pull is stopped at once.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            TataDataMan.getDataMan().listPeiyinActicles(new HttpModuleHandleListener() {
                @Override
                public void onFail(Object requestObject, final String failMsg) {
                    // On failure only the spinner stops; the rows already shown are kept.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(Object requestObject, Object recvObject) {
                    List<TataActicle> newDatas = (List<TataActicle>) recvObject;
                    // The reply replaces the whole list rather than appending to it.
                    refreshPullData(newDatas);
                    mSwipeLayout.setRefreshing(false);
                }
            });
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    public void refreshPullData(List<TataActicle> items) {
        // Handing the list to the adapter replaces the contents of items as well.
        mAdapter.addAll(items);
    }
}
