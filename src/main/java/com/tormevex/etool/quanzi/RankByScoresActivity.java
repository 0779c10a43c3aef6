/*
 * Shows users ranked by score, fetched from the server once on the first resume. Each result
 * replaces the contents of items, which RankListAdapter reads by reference, so changing items and
 * then calling notifyDataSetChanged is how new rows reach the screen. Tapping a row opens the sign
 * home screen for that user's id.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class RankByScoresActivity extends EToolActivity implements QuanziFriendListAdapter.FriendRefreshListener
        ,EListView.OnLoadMoreListener {


    private View listViewBtn;
    RankListAdapter mAdapter;
    private ListView mListView;
    private boolean isFirstFlag = true;
    private String userId;
    private List<Rank> items = new ArrayList<Rank>();
    Handler handler = new Handler();
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_user_list);

        userId = getIntent().getStringExtra("userId");

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);


        // The adapter keeps this same items list instead of copying it.
        mAdapter = new RankListAdapter(this, items, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so the index is shifted back by the header count
                // before the lookup; getItem returns null for an index outside the list, and a
                // null item is ignored.
                if (position - mListView.getHeaderViewsCount() >= 0 && mAdapter.getCount() > position)
                {
                    Rank r = mAdapter.getItem(position-mListView.getHeaderViewsCount());
                    if(r != null){
                        QuanziForwardHelper.toTataSignHomeActivity(RankByScoresActivity.this, r.getUserId());
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The ranking loads only once for each instance of this screen; later resumes keep it as
        // it is.
        if (isFirstFlag) {
            isFirstFlag = false;
            onLoad();
        }
    }

    @Override
    public void loginBack(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        desc.setText("正在加载...");
        QuanziDataMan.getDataMan().pullScoresUserRank(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {
                ToastUtil.show("加载失败");
            }

            @Override
            public void onComplete(Object sender, Object result) {
                List<Rank> list = (List<Rank>) result;
                refreshPullData(list);
            }
        });
    }

    /**
     * Empties the shared list, so the next notify shows no rows.
     */
    public void clearData(){
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null result keeps the current ranking, while an empty one clears it.
     */
    public void refreshPullData(List<Rank> list){
        if (list == null) return;

        listViewBtn.setVisibility(View.GONE);
        items.clear();
        items.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * This screen implements the friend refresh listener, and a call here simply reloads the
     * ranking.
     */
    @Override
    public void refreshFriends() {
        onLoad();
    }
}
