/*
 * Shows PeiyinShare entries in a pull-to-refresh list and deletes one after a long press and a
 * confirmation. onResume and each swipe call onLoad. onLoad asks PeiyinDataMan.listPeiyinByFavor
 * for rows and passes the result to refreshPullData, which rewrites the list the adapter also
 * holds and then notifies the adapter. A confirmed delete calls PeiyinDataMan.deletePeiyin and
 * reloads through onLoad only when that call completes, rather than removing the row locally.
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
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class PublishPeiyinShareActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener  {

    private PeiyinShareBigCardAdapter mAdapter;
    private TextView desc;
    private boolean firstFlag = true;
    private TextView titleText;
    private View listViewBtn;
    private ListView mListView;

    SwipeRefreshLayout mSwipeLayout;
    View setHeadBtn;
    Handler handler = new Handler();

    /**
     * This is the same list object the adapter is built on; refreshPullData edits it in place, so
     * reassigning this field would detach it from the adapter.
     */
    List<PeiyinShare> list = new ArrayList<PeiyinShare>();

    /**
     * A null result leaves the current rows untouched; any non-null list, even empty, replaces
     * them and hides listViewBtn.
     */
    public void refreshPullData(List<PeiyinShare> notedMessages) {
        if (notedMessages != null) {
            listViewBtn.setVisibility(View.GONE);
            list.clear();
            list.addAll(notedMessages);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_peiyin);

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);

        mAdapter = new PeiyinShareBigCardAdapter(this, list);
        titleText = (TextView) findViewById(R.id.titleText);

        mListView.setAdapter(mAdapter);

        mListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {

                        // Positions map straight onto list indices because no header views are
                        // added to this ListView.
                        final PeiyinShare peiyinShare =  list.get(position);
                        if(peiyinShare != null){
                            ConfirmDialog dialog = new ConfirmDialog(PublishPeiyinShareActivity.this, "删除操作", "你确定要删除此分享配音吗?");
                            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void handle() {
                                    deletePeiyinShare(peiyinShare);
                                }
                            });
                            dialog.show();
                        }

                        // Returning false leaves the long press unconsumed, so the ListView may
                        // also report a normal item click afterwards.
                        return false;
                    }
                });

        mSwipeLayout =  (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Routes the pull gesture to onRefresh, which just calls onLoad.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_red_dark);
    }
    public void deletePeiyinShare(PeiyinShare peiyinShare){
        // The id is sent in its string form; a failed delete is ignored and the list is not
        // reloaded.
        PeiyinDataMan.getDataMan().deletePeiyin(String.valueOf(peiyinShare.getId()), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object listenResourceCategory, String msg) {

            }

            @Override
            public void onComplete(Object listenResourceCategory, Object message) {
                onLoad();
            }
        });
    }
    /**
     * The text is set before the request, and both callbacks clear the swipe spinner so it stops
     * whether the load succeeds or fails.
     */
    final void onLoad(){
        desc.setText("正在加载...");

        PeiyinDataMan.getDataMan().listPeiyinByFavor(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object listenResourceCategory, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object listenResourceCategory, Object message) {
                // This local shadows the list field; a null message passes through and
                // refreshPullData leaves the rows as they were.
                List<PeiyinShare> list = (List<PeiyinShare>)message;
                refreshPullData(list);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including right after onCreate, so the list
        // loads without a swipe.
        onLoad();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
