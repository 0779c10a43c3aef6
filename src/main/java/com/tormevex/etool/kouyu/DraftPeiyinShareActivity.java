/*
 * Shows the locally stored draft dubbing items in a pull-to-refresh list. onLoad reads the drafts
 * from PeiyinDataMan, stops the refresh spinner and passes the result to refreshPullData, which
 * refills the list that was handed to the adapter. A tap opens the item's detail screen. A long
 * press asks for confirmation, deletes the draft through PeiyinHSQLDataMan by its id, and then
 * reloads. Loading happens on the first onResume, on each swipe and after each deletion.
 */
package com.tormevex.etool.kouyu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class DraftPeiyinShareActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView desc;
    private ListView mListView;
    View setHeadBtn;
    private View listViewBtn;
    private TextView titleText;

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Cleared on the first onResume, so drafts load automatically only once. On later returns to
     * the screen the shown rows stay until a swipe or a deletion reloads them.
     */
    private boolean firstFlag = true;
    Handler handler = new Handler();

    PeiyinShareDraftAdapter mAdapter;
    List<TataActicle> list = new ArrayList<TataActicle>();

    /**
     * A null result leaves the current rows in place. Any non-null list, even an empty one, makes
     * noListViewBtn visible and replaces the rows. It does this by clearing and refilling the same
     * list object passed to the adapter, before notifyDataSetChanged.
     */
    public void refreshPullData(List<TataActicle> listdata){
        if (listdata != null){
            listViewBtn.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(listdata);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_peiyin);
        listViewBtn = this.findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);

        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new PeiyinShareDraftAdapter(this, list);
        titleText = (TextView) findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TataActicle acticle = mAdapter.getItem(position);
                // A null entry opens nothing.
                if (acticle != null) {
                    KouyuForwardHelper.toPeiyinDetailActivity(DraftPeiyinShareActivity.this, acticle);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                final TataActicle acticle = list.get(position);
                // Returning false for a null entry leaves the long press unconsumed, so no dialog
                // is shown.
                if (acticle == null) return false;
                ConfirmDialog confirmDialog = new ConfirmDialog(DraftPeiyinShareActivity.this,
                        "删除操作", "你确定要删除此配音吗?");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // The draft is removed by its numeric id turned into a string, and onLoad
                        // then reloads so the deleted row disappears.
                        PeiyinHSQLDataMan.getDbDataManager().deletePeiyinByTargetId(String.valueOf(acticle.getId()));
                        onLoad();
                    }
                });
                confirmDialog.show();
                return true;
            }

        });
        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    final void onLoad() {
        // 加载草稿数据
        List<TataActicle> list = PeiyinDataMan.getDataMan().listPeiyinDraft();
        // The spinner is stopped before the data is applied, so a swipe refresh ends even when the
        // manager returns null and the rows stay unchanged.
        mSwipeLayout.setRefreshing(false);
        refreshPullData(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstFlag){
            firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
