/*
 * Shows a user's circle messages in one list fed from two places. onCreate first reads a page of
 * messages kept on the device, then asks the server for new ones. New messages are saved under the
 * same channel key and put at the head of the list. Further kept pages are appended when the list
 * is scrolled to its end. The fields from and hasMore hold the paging state both paths share, and
 * each change to the list is followed by a request for the messages' ups.
 */
package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.ListenViews;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's circle messages: the new ones from the server at the top, then the ones kept on the
 * device, a page at a time as the list scrolls.
 */
public class QuanziActivity extends EToolActivity {

    /**
     * Page size used when the caller passes zero or a negative size.
     */
    private static final int DEFAULT_SIZE = 20;

    private final List<QuanziMsg> items = new ArrayList<QuanziMsg>();
    private QuanziMsgAdapter adapter;
    private TextView desc;
    private String userId;
    /**
     * Offset of the next kept page. It starts at the "from" extra and grows by every message
     * added, so it equals that start plus the number of messages shown.
     */
    private int from;
    private int size;
    private boolean hasMore = true;

    /**
     * Opens the messages of userId (none for the signed-in user) under title; from is the first
     * kept message to show and size the page size (0 for the default).
     */
    public static void open(Activity activity, String userId, long from, long size, String title) {
        Intent intent = new Intent(activity, QuanziActivity.class);
        intent.putExtra("userId", userId);
        // The long arguments are cast to int, so values beyond the int range wrap.
        intent.putExtra("from", (int) from);
        intent.putExtra("size", (int) size);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        from = getIntent().getIntExtra("from", 0);
        size = getIntent().getIntExtra("size", 0);
        if (size <= 0) {
            size = DEFAULT_SIZE;
        }

        LinearLayout root = ListenViews.screen(this, getIntent().getStringExtra("title"));
        desc = ListenViews.message(this, "正在加载...");
        root.addView(desc);

        ListView listView = new ListView(this);
        adapter = new QuanziMsgAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. The totalItemCount test stops an empty list
                // from loading on every scroll callback. Since onScroll runs many times at the
                // end, only hasMore stops the repeated reads.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadKept();
                }
            }
        });
        root.addView(listView, ListenViews.fill());
        setContentView(root);

        loadKept();
        pullNew();
    }

    /** The key the user's messages are kept under, as on the user's circle page. */
    private String channel() {
        User user = UserDataMan.getUserDataMan().getUser();
        // With no signed-in user the open id part is empty, giving "user--" followed by userId.
        return "user-" + (user == null ? "" : user.getOpenId()) + "-" + userId;
    }

    private void loadKept() {
        if (!hasMore) {
            return;
        }
        List<QuanziMsg> page = QuanziHSQLDataMan.getDbDataManager().listQuanziMsg(channel(), from, size);
        // A short page means the store holds no more. For size 20, a page of 20 keeps paging on
        // with from at 20; a next page of 7 sets hasMore false and from to 27. A full last page
        // costs one more read that comes back empty.
        hasMore = page.size() >= size;
        from += page.size();
        adapter.addAll(page);
        showState();
        refreshUps();
    }

    private void pullNew() {
        QuanziDataMan.getDataMan().pullQuanziMsg(userId, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                List<QuanziMsg> fresh = (List<QuanziMsg>) result;
                if (!fresh.isEmpty()) {
                    // New messages are saved under channel() before they are shown, and from is
                    // moved past them so the offset keeps counting every shown message.
                    QuanziHSQLDataMan.getDbDataManager().saveActicles(fresh, channel());
                    from += fresh.size();
                    adapter.addAllAtHead(fresh);
                    refreshUps();
                }
                // Runs even when nothing new came, so the loading text is replaced once the server
                // answers.
                showState();
            }

            @Override
            public void onFail(Object key, String msg) {
                showState();
            }
        });
    }

    private void refreshUps() {
        QuanziDataMan.getDataMan().pullQuanziMsgUps(items, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                adapter.addCommentUps((java.util.Map) result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showState() {
        desc.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        desc.setText("当前列表没有内容");
    }
}
