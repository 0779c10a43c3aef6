/*
 * Lists the friends of the user whose id arrives in the "userId" intent extra. The first onResume
 * calls onLoad, which asks the server for that user's friends, and each result replaces the
 * contents of items, the list handed to the adapter. The adapter can call refreshFriends to reload
 * the whole list, and tapping a row opens the sign home screen for the value from that friend's
 * getChild.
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

public class QuanziMyFriendActivity extends EToolActivity implements QuanziFriendListAdapter.FriendRefreshListener
        ,EListView.OnLoadMoreListener {


    private View listViewBtn;
    QuanziFriendListAdapter mAdapter;
    private ListView mListView;
    private boolean isFirstFlag = true;
    private String userId;
    private List<Friend> items = new ArrayList<Friend>();
    Handler handler = new Handler();
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_friend_list);

        userId = getIntent().getStringExtra("userId");

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);

        mAdapter = new QuanziFriendListAdapter(this, items, mListView);
        mAdapter.setFriendRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position counts header rows, so it is shifted back by the header count;
                // taps that fall outside the adapter's range are ignored, and so are null items.
                if (position - mListView.getHeaderViewsCount() >= 0 && mAdapter.getCount() > position)
                {
                    Friend r = mAdapter.getAdapterItem(position-mListView.getHeaderViewsCount());
                    if(r != null){
                        QuanziForwardHelper.toTataSignHomeActivity(QuanziMyFriendActivity.this, r.getChild());
                    }
                }
            }
        });

        mAdapter.friendlist = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes the list load only on the first resume, so coming back to this screen
        // keeps the rows it already has.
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
        QuanziDataMan.getDataMan().pullMyFriends(userId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {
                // On failure only a toast appears; the rows already shown stay as they are.
                ToastUtil.show("加载失败");
            }

            @Override
            public void onComplete(Object sender, Object result) {
                List<Friend> list = (List<Friend>) result;
                refreshPullData(list);
            }
        });
    }

    /**
     * Replaces the rows rather than appending them: a null list leaves the old rows, while an
     * empty one clears them.
     */
    public void refreshPullData(List<Friend> list){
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
     * Called through the adapter's refresh listener, and reloads the full list from the server.
     */
    @Override
    public void refreshFriends() {
        onLoad();
    }
}
