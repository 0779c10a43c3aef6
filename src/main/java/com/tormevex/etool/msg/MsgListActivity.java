/*
 * Lists stored messages and lets the user delete one with a long press. The adapter is built on
 * the same items list that this activity clears and refills, so onLoad only has to change that
 * list and call notifyDataSetChanged. Each resume reloads from MsgSQLDataMan, then asks MsgDataMan
 * for new messages and reloads again when that request completes.
 */
package com.tormevex.etool.msg;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.ui.listview.EListView.OnLoadMoreListener;
import com.tormevex.etool.view.ConfirmDialog;
import com.tormevex.etool.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends EToolActivity implements OnLoadMoreListener {

    private SwipeListView mListView;
    private MsgListAdapter mAdapter;
    private View listViewBtn;
    private TextView desc;
    private boolean isFirst = true;
    List<Msg> items = new ArrayList<Msg>();
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_list);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (SwipeListView) findViewById(R.id.xListView);
        mAdapter = new MsgListAdapter(MsgListActivity.this, items);
        mListView.setAdapter(mAdapter);

        // Deletion goes through the database, keyed by the message's update time. onLoad then
        // rebuilds the list from the database rather than removing the row in memory.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Msg msg = items.get(i);
                if (msg != null) {
                    ConfirmDialog awardDialog = new ConfirmDialog(MsgListActivity.this, "删除操作", "你确定要删除此消息吗?");
                    awardDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void handle() {
                            MsgSQLDataMan.getDbDataManager().deleteMsgByUpdateTime(msg.getUpdateTime());

                            onLoad();
                        }
                    });
                    awardDialog.show();
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        }
        onLoad();

        refreshNewMsgs();
    }

    private void refreshNewMsgs() {
        // The comma-separated string names the message categories requested. The completion
        // callback reloads from the database, and any exception thrown by that reload is
        // swallowed.
        MsgDataMan.getDataMan().receiveMsgsFromUI("audio,radio,baike,book,read,person,followread,friend", new OnCompleteListener() {
            @Override
            public void onComplete() {
                try {
                    onLoad();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void loginBack(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * The list is always emptied first, so a null or empty result shows only the "no content"
     * text. When rows exist, refreshPullData makes listViewBtn visible and the following line
     * hides it again, so it ends up hidden. The empty branch leaves its visibility unchanged.
     */
    final void onLoad() {
        clearData();
        desc.setText("正在加载...");
        List<Msg> resultVos = MsgSQLDataMan.getDbDataManager().listMsg(0, 400);
        if (resultVos != null && resultVos.size() > 0) {
            refreshPullData(resultVos);
            listViewBtn.setVisibility(View.GONE);
        } else {
            desc.setText("当前列表没有内容");
        }
    }

    public void clearData() {
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<Msg> resultVos) {
        if (resultVos == null) return;
        if (resultVos.size() > 0) {
            listViewBtn.setVisibility(View.VISIBLE);
        }

        items.addAll(resultVos);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
