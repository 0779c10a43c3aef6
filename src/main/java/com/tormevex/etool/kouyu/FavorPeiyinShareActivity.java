/*
 * Lists the user's favourited dubbing items with pull-to-refresh, reusing PeiyinShareDraftAdapter.
 * onLoad fetches the favourites from PeiyinDataMan, stops the spinner and passes them to
 * refreshPullData, which refills the list given to the adapter. Unlike the drafts screen, every
 * onResume reloads, so changes made elsewhere show up on return. A long press asks for
 * confirmation, then removes the favourite by id through removeFavors and reloads.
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

public class FavorPeiyinShareActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView desc;
    private ListView mListView;
    View setHeadBtn;
    private View listViewBtn;
    private TextView titleText;

    private SwipeRefreshLayout mSwipeLayout;
    private boolean firstFlag = true;
    Handler handler = new Handler();

    private PeiyinShareDraftAdapter mAdapter;
    List<TataActicle> list = new ArrayList<TataActicle>();

    /**
     * Null input keeps the current rows. A non-null list, including an empty one, makes
     * noListViewBtn visible and replaces the rows in the same list object handed to the adapter.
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
        setContentView(R.layout.favor_peiyin);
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
                // The row is taken from the activity's own list by position; a null entry opens
                // nothing.
                TataActicle acticle = (TataActicle) list.get(position);
                if (acticle != null) {
                    KouyuForwardHelper.toPeiyinDetailActivity(FavorPeiyinShareActivity.this, acticle);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                final TataActicle acticle = list.get(position);
                // Returning false for a null entry leaves the long press unconsumed and shows no
                // dialog.
                if (acticle == null) return false;
                ConfirmDialog confirmDialog = new ConfirmDialog(FavorPeiyinShareActivity.this,
                        "删除操作", "你确定要删除此分享配音吗?");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // The favourite is removed by its id as a string, and onLoad then
                        // refreshes the rows from the manager.
                        PeiyinDataMan.getDataMan().removeFavors(String.valueOf(acticle.getId()));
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
        List<TataActicle> list = PeiyinDataMan.getDataMan().listPeiyinFavor();
        // Stopping the spinner first means a swipe refresh always ends, even when listPeiyinFavor
        // returns null and the rows stay unchanged.
        mSwipeLayout.setRefreshing(false);
        refreshPullData(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so no first-load check is applied here.
        onLoad();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
