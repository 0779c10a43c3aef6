/*
 * Screen that lists the follow-read items for one target id and type and plays them one after
 * another. onCreate wires the list, adapter and pull-to-refresh, registers a completion listener
 * on the shared FollowReadDataMan player that advances to the next row, and loads the stored
 * dubbings to show an average score. The first onResume and every refresh fetch the items; once
 * they arrive, the adapter starts playing row 0. onDestroy detaches the listener and stops
 * playback.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.readfollow.FollowRead;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeiyinPreviewBrowserActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    private ListView mListView;
    PeiyinPreviewAdapter mAdapter;
    private List<FollowRead> items = new ArrayList<FollowRead>();
    private String id;
    private String type;
    SwipeRefreshLayout mSwipeLayout;
    private View listViewBtn;
    private TextView desc;
    private boolean isFirstFlag = true;
    private TextView progressText;
    private Map<String, Peiyin> peiyinMap = new HashMap<String, Peiyin>();

    /**
     * Does nothing when targetId or context is null. From an Activity it starts for a result with
     * custom transition animations; any other context uses a plain start, where the NEW_TASK flag
     * lets a non-activity context launch it.
     */
    public static void openFollowRead(String targetId, String type, Context context) {
        if (targetId != null && context != null) {
            Intent i = new Intent(context, PeiyinPreviewBrowserActivity.class);
            i.putExtra("id", targetId);
            i.putExtra("type", type);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(i, 0);
                activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                        R.anim.listen_activity_open_out_anim);
            } else {
                context.startActivity(i);
            }
        }
    }

    private View getFooterView(ViewGroup parent) {
        View row1 = LayoutInflater.from(this).inflate(R.layout.blank_tail_row, parent, false);
        return row1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peiyin_preview_browser);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        progressText = (TextView) findViewById(R.id.progressText);
        mListView = (ListView) findViewById(R.id.xListView);
        // The footer is added before setAdapter, the order older Android versions require for list
        // footers.
        mListView.addFooterView(getFooterView(mListView));
        mAdapter = new PeiyinPreviewAdapter(this, items,mListView);
        mAdapter.setProgressText(progressText);
        mAdapter.setTargetId(id);
        mListView.setAdapter(mAdapter);
        // Gives the adapter the list view that selectPlay scrolls.
        mAdapter.setList(mListView);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        // When a clip finishes, playback moves to the next row; since playNext wraps to row 0, the
        // list loops.
        FollowReadDataMan.getDataMan().setPlayListener(new FollowReadDataMan.PlayListener() {
            @Override
            public void start(int position) {

            }

            @Override
            public void complete(int position) {
                mAdapter.playNext();
            }
        });

        populateScores();
    }


    /**
     * Reads the stored dubbings for this id, scores each against its sentence and keeps them keyed
     * by follow id for the adapter. The average uses integer division: scores 80 and 81 give 161 /
     * 2 = 80. With no entries cnt stays 0, the division is skipped and the average shows 0.
     */
    public void populateScores() {
        int cnt = 0;
        int total = 0;

        List<Peiyin> list = PeiyinHSQLDataMan.getDbDataManager().listPeiyins(id);

        for (Peiyin peiyin : list) {
            int pf = FollowReadUtils.markReadScores(peiyin.getTranslateText(), peiyin.getSpeakText());
            peiyinMap.put(peiyin.getFollowId(),peiyin);
            cnt++;
            total += pf;
        }

        int avg =0;

        if(cnt>0){
            avg = total/cnt;
        }

        progressText.setText("平均分："+avg+" 总条目："+cnt);

        mAdapter.setPeiyinMap(peiyinMap);

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume, so coming back to the screen does not reload the list or
        // restart from row 0.
        if (isFirstFlag) {
            isFirstFlag = false;
            onLoad();
            try {
                // Failures of the statistics call are swallowed so they cannot stop the screen
                // from loading.
                TataDataMan.getDataMan().transferStat(String.valueOf(id), "listen");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        // Empties the list at once so old rows are not shown while the request runs.
        clearData();
        desc.setText("正在加载...");
        FollowReadDataMan.getDataMan().listFollowReads(this.id, type, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object fromObj, String failDesc) {
                // On failure only the refresh spinner stops; the loading text stays.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object fromObj, Object retObj) {
                // The result is cast unchecked to a list of FollowRead.
                List<FollowRead> follows = (List<FollowRead>) retObj;
                refreshPullData(follows);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null result leaves the list unchanged; an empty one shows the empty-state view and
     * message; a non-empty one replaces the items and auto-plays the first row.
     */
    public void refreshPullData(List<FollowRead> result) {
        if (result != null) {
            if (result.size() > 0) {
                listViewBtn.setVisibility(View.GONE);
            } else {
                desc.setText("未有跟读内容");
                listViewBtn.setVisibility(View.VISIBLE);
            }
            items.clear();
            items.addAll(result);
            mAdapter.notifyDataSetChanged();

            if (result.size() > 0) {
                mAdapter.selectPlay(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared so a later completion callback cannot reach this destroyed
        // screen's adapter.
        FollowReadDataMan.getDataMan().setPlayListener(null);
        FollowReadDataMan.getDataMan().stop();
    }
}
