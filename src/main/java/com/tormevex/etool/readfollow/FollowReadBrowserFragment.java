/*
 * Lists the follow-read sentences of the article the host activity was started with, loading them
 * through FollowReadDataMan into one list that the adapter displays. The first onResume runs a
 * single load, and pull-to-refresh runs every later one, both through onRefresh. Each answer
 * replaces the list's contents. Answers that arrive after the fragment has left its activity are
 * dropped. The auto-share checkbox shows and writes the setting held by KouyuDataMan.
 */
package com.tormevex.etool.readfollow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.listen.ListenActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow-read page of a listening article (the article is the host activity's "la" extra):
 * its sentences, played one after another, each with a record button.
 */
public class FollowReadBrowserFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView desc;
    private View listViewBtn;
    private FollowReadAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private CheckBox autoShareBox;
    /**
     * The adapter is given this same list, so onRefresh clears and refills it in place rather than
     * replacing it, then calls notifyDataSetChanged.
     */
    private final List<FollowRead> items = new ArrayList<FollowRead>();
    private String articleId;
    /**
     * Set on the first onResume so that coming back to the fragment does not reload; after that,
     * only the swipe gesture loads.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.followread_newbrowser, container, false);
        ListenActicle acticle = (ListenActicle) getActivity().getIntent().getSerializableExtra("la");
        // Null when the activity has no "la" extra, and onRefresh then only stops the spinner.
        articleId = acticle == null ? null : String.valueOf(acticle.getId());

        listViewBtn = view.findViewById(R.id.noListViewBtn);
        desc = (TextView) view.findViewById(R.id.desc);
        ListView listView = (ListView) view.findViewById(R.id.xListView);
        mAdapter = new FollowReadAdapter(getActivity(), items, listView);
        listView.setAdapter(mAdapter);
        mAdapter.setList(listView);

        view.findViewById(R.id.totargetBtn).setVisibility(View.GONE);
        autoShareBox = (CheckBox) view.findViewById(R.id.autoShareBox);
        autoShareBox.setChecked(KouyuDataMan.getDataMan().isAuotoShareVoice());
        autoShareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KouyuDataMan.getDataMan().setAuotoShareVoice(isChecked);
            }
        });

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
        if (!loaded) {
            loaded = true;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if (articleId == null) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        desc.setText("正在加载...");
        FollowReadDataMan.getDataMan().listFollowReads(articleId, "listen", new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                // getActivity() is null once the fragment is detached, so a late answer touches no
                // views.
                if (getActivity() == null) {
                    return;
                }
                mSwipeLayout.setRefreshing(false);
                // The list is cleared before its size is checked, so an empty answer also empties
                // the rows already shown.
                List<FollowRead> datas = (List<FollowRead>) result;
                items.clear();
                items.addAll(datas);
                if (datas.size() > 0) {
                    listViewBtn.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    desc.setText("未有跟读内容");
                    listViewBtn.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Object key, String msg) {
                if (getActivity() == null) {
                    return;
                }
                mSwipeLayout.setRefreshing(false);
                // A failed refresh keeps the rows already shown; the network hint replaces the
                // text only when there is nothing to show.
                if (items.isEmpty()) {
                    desc.setText("请检查网络后重试");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        FollowReadDataMan.getDataMan().stop();
        super.onDestroyView();
    }
}
