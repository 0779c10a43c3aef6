/*
 * Shows the spoken-English lessons of one category in a grid; the "code" extra selects the
 * category and the "category" extra titles the screen. onLoad first fills the grid from the daily
 * cache for that code, then asks the server for the same category and refreshes the grid again
 * when the callback arrives. Both paths go through refreshPullData, which rewrites the items list
 * the adapter was built on and then notifies the adapter. Loading happens on the first resume and
 * on each pull-to-refresh, and a tap opens the item through openTarget.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.kouyu.KouyuCourseListAdapter;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class KouyuCategoryActicleActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    private GridView mListView;
    // 列表适配器
    private KouyuCourseListAdapter mAdapter;
    /**
     * The same list instance is handed to mAdapter in onCreate, so the grid is updated by changing
     * this list in place and calling notifyDataSetChanged.
     */
    List<TataActicle> items = new ArrayList<>();
    SwipeRefreshLayout mSwipeLayout;
    private String category;
    String code;
    View listViewBtn;
    private TextView titleText;
    TextView desc;
    private boolean firstFlag = true;

    View setHeadBtn;

    Timer timer;

    Handler handler = new Handler();

    private void onLoad() {
        // Cached rows, if any, appear at once, before the network reply.
        List<TataActicle> list = TataDataMan.getDataMan().loadDailyCacheByCategory(code);
        if (list != null && list.size() > 0) {
            refreshPullData(list);
        }
        TataDataMan.getDataMan().listKouyuIndexByCategory(code, new TataServiceCallbackBase<List<TataActicle>>() {
            @Override
            public void callback(AjaxStatus status, List<TataActicle> c, boolean isRefresh) {
                // The spinner is stopped only here, so after a pull it stays visible until the
                // request's callback runs. A null result leaves the grid as it was.
                mSwipeLayout.setRefreshing(false);
                if (c != null) {
                    refreshPullData(c);
                }
            }

        });

    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Lists of two items or fewer are ignored and the grid keeps its current rows. A reply of 2
     * lessons changes nothing, while a reply of 3 clears items and replaces them with those 3.
     */
    public void refreshPullData(List<TataActicle> list) {
        if (list != null && list.size() > 2) {
            listViewBtn.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kouyu_categoryacticle);

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (GridView) findViewById(R.id.topicList);
        mAdapter = new KouyuCourseListAdapter(this, items);
        titleText = (TextView) findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);

        category = getIntent().getStringExtra("category");
        code = getIntent().getStringExtra("code");
        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleText.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TataActicle c = (TataActicle) mAdapter.getItem(i);
                if (c != null) {
                    openTarget(c);
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

    }

    final void openTarget(TataActicle c) {
        if (c == null) return;
        if (c.isListen()) {
            try {
                ListenActicle la = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map<String, Object>) c.getTarget());
                if (la.followRead()) {
                    // Follow-read lessons are saved to the Kouyu history before the follow-read
                    // screen opens. A lesson whose target cannot be converted opens in the normal
                    // listener through the catch below.
                    KouyuDataMan.getDataMan().saveHistoryListenActicle(la);
                    FollowReadBrowserActivity.openFollowRead(String.valueOf(c.getId()), "listen", this);
                } else {
                    ListenerBrowserActivity.openById(c.getId(), this);
                }
            } catch (Exception e) {
                ListenerBrowserActivity.openById(c.getId(), KouyuCategoryActicleActivity.this);
            }
        } else if (c.isBook()) {
            BookDetailActivity.openBookDetail(c.getId(), this);
        } else if (c.isRead()) {
            ReadBrowserActivity.open(c.getId(), this);
        } else if (c.isBike()) {
            try {
                BaikeDetailActivity.open(c.getId(), this);
            } catch (Exception e) {
            }
        } else if (c.isRadio()) {
            // Here a radio target is always converted from a Map; there is no branch for a Radio
            // object, and conversion errors are swallowed.
            try {
                Radio r = (Radio) MapConverter.fromMap(Radio.class, (Map<String, Object>) c.getTarget());
                RadioBrowserActivity.open(r, this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onRefresh, resuming loads only once, so coming back from a lesson keeps the grid
        // without another request.
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
