/*
 * Shows the friend list of the user whose id arrives in the "userId" intent extra. It reuses
 * QuanziFriendListAdapter with friendlist turned off, so rows show and act on the user-side
 * fields. The list is fetched through QuanziDataMan.pullHisFriends on the first onResume, on
 * refresh, and after each successful follow change in a row. Results replace the contents of the
 * one list instance the adapter holds, and tapping a row opens that friend through gotoFriend.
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

public class QuanziHisFriendActivity extends EToolActivity implements QuanziFriendListAdapter.FriendRefreshListener, EListView.OnLoadMoreListener {

    QuanziFriendListAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Friend> items = new ArrayList();
    private ListView mListView;
    Handler handler = new Handler();
    private View listViewBtn;
    private String userId;
    private TextView desc;
    private boolean isFirstFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_hisfriend_list);
        userId = getIntent().getStringExtra("userId");
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new QuanziFriendListAdapter(this, items, mListView);
        mAdapter.setFriendRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id side must match the adapter's friendlist rule so the opened profile
                // belongs to the person shown in the row.
                Friend friend = mAdapter.getItem(i);
                String auid = "" + friend.getToUserId();
                if(!mAdapter.friendlist){
                    auid = ""+friend.getUserId();
                }
                QuanziDataMan.getDataMan().gotoFriend(QuanziHisFriendActivity.this, auid);
            }
        });
        // Set before any data arrives, so the first rows already use the user-side fields.
        mAdapter.friendlist = false;

    }

    @Override
    public void onResume(){
        super.onResume();
        // Loads only on the first resume; later resumes keep the current list until onRefresh or
        // refreshFriends runs.
        if(isFirstFlag){
            isFirstFlag = false;
            onLoad();
        }
    }



    @Override
    public void loginBack(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        desc.setText("正在加载...");
        QuanziDataMan.getDataMan().pullHisFriends(userId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object obj, String errMsg) {
                ToastUtil.show("加载失败");

            }

            @Override
            public void onComplete(Object obj, Object objBack) {
                List<Friend> items = (List<Friend>) objBack;
                refreshPullData(items);
            }
        });
    }


    public void clearData() {
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<Friend> items) {
        // A null result leaves the old rows and the empty-list view as they are; any non-null
        // list, even an empty one, hides that view and replaces all rows.
        if (items != null) {
            listViewBtn.setVisibility(View.GONE);
            this.items.clear();
            this.items.addAll(items);
            mAdapter.notifyDataSetChanged();

        }
    }



    @Override
    public void refreshFriends() {
        onLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
