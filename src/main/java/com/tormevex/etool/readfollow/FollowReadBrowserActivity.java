/*
 * Screen that lists the follow-read sentences of one item and plays them one at a time. It is
 * started through open or openFollowRead with an id and a type in the intent. On its first resume
 * it requests the list, and the callback copies the result into the list the adapter shares and
 * selects the first entry, which starts playback. Swipe refresh repeats the request, and onDestroy
 * stops playback and removes its listener.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.RequestFinishExecutor;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.xgnyy.XgnyyDataMan;

import java.util.ArrayList;
import java.util.List;

public class FollowReadBrowserActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    private TextView desc;
    private View listViewBtn;
    private ListView mListView;
    FollowReadAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    private List<FollowRead> items = new ArrayList<FollowRead>();

    String id_2;

    String type;

    private CheckBox autoShareBox;

    private boolean isFirstFlag = true;

    /**
     * Non-numeric ids are ignored silently; numeric ones open the follow-read list of the article.
     */
    public static void open(String id, String shareFrom, Context context) {
        if (id == null || context == null) return;

        try {
            // Parsing normalizes the id as well as checking it, so "007" is passed on as "7";
            // shareFrom becomes the type extra.
            Long nid = Long.parseLong(id);
            openFollowRead(String.valueOf(nid), shareFrom, context);
        } catch (NumberFormatException e) {

        }
    }

    public static void openFollowRead(String id, String type, Context context) {
        if (id == null || context == null) return;

        Intent intent = new Intent(context, FollowReadBrowserActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From an Activity it starts for a result with request code 0 and plays the listen open
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);

            ((Activity) context).overridePendingTransition(R.anim.listen_activity_open_in_anim,
                    R.anim.listen_activity_open_out_anim);
        } else {
            context.startActivity(intent);
        }

        // The id is marked read after the start call, on both paths.
        XgnyyDataMan.getInstance().markRead(id);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.followread_newbrowser);

        id_2 = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        this.listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        // The adapter keeps this same list object, so later changes to items show after
        // notifyDataSetChanged.
        mAdapter = new FollowReadAdapter(FollowReadBrowserActivity.this, this.items, mListView);
        mListView.setAdapter(mAdapter);
        // Required before selectPlay, because the adapter's constructor does not keep the
        // ListView.
        mAdapter.setList(mListView);

        View ib = findViewById(R.id.totargetBtn);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        autoShareBox = (CheckBox) findViewById(R.id.autoShareBox);
        // Writes the auto-share setting on every change, including changes made by checkShare.
        autoShareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KouyuDataMan.getDataMan().setAuotoShareVoice(isChecked);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    private void checkShare() {
        // Re-synced on every resume so the box follows the stored setting. setChecked triggers the
        // listener only when the state changes, and then writes the same value back.
        if (KouyuDataMan.getDataMan().isAuotoShareVoice()) {
            autoShareBox.setChecked(true);
        } else {
            autoShareBox.setChecked(false);
        }
    }

    public void onResume() {
        super.onResume();
        // The list load and the stat call happen once per instance; later reloads come from swipe
        // refresh. A failing stat call is ignored.
        if (isFirstFlag) {
            isFirstFlag = false;
            onLoad();
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(id_2), "listen");
            } catch (Exception e) {

            }
        }
        this.checkShare();
    }

    public void loginBack(final View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        // Empties the shared list first so the old rows disappear while the request runs.
        clearData();
        desc.setText("正在加载...");

        // A null result leaves the list empty with the loading text showing.
        FollowReadDataMan.getDataMan().listFollowReads(this.id_2, this.type, new RequestFinishExecutor() {
            @Override
            public void finish(Object datas, Object nothing, Exception ex) {
                // The spinner stops on every callback, including empty or failed results.
                mSwipeLayout.setRefreshing(false);
                refreshPullData((List<FollowRead>) datas);

            }
        });
    }

    public void clearData() {
        this.items.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<FollowRead> datas) {
        if (datas == null) return;

        // An empty result shows the no-content text and button, and a non-empty result hides the
        // button.
        if (datas.size() > 0) {
            this.listViewBtn.setVisibility(View.GONE);
        } else {
            desc.setText("未有跟读内容");
            this.listViewBtn.setVisibility(View.VISIBLE);
        }
        // Replaces the shared list's contents in place instead of handing the adapter a new list.
        items.clear();
        items.addAll(datas);

        if (datas.size() > 0) {
            // selectPlay redraws the list and starts the first sentence. For an empty result, the
            // list was already redrawn empty by clearData.
            mAdapter.selectPlay(0);
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        // Detaching the listener and stopping the shared player keep audio from continuing after
        // the screen is destroyed.
        FollowReadDataMan.getDataMan().setPlayListener(null);
        FollowReadDataMan.getDataMan().stop();
    }

    @Override
    public void onLoadMore() {

    }
}
