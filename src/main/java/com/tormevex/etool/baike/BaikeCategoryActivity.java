/*
 * Shows one baike category as a list. On the first resume it pages articles out of the local
 * database 20 at a time, and when the local store gives nothing it asks the server for the
 * category and puts those results at the top of the list. The channel code and the title come from
 * the "type" and "showType" intent extras. Swipe-to-refresh also triggers the server query, while
 * reaching the end of the list triggers the next local page; both paths feed the same adapter.
 */
package com.tormevex.etool.baike;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.video.VideoAdRenderer;
import com.tormevex.etool.video.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaikeCategoryActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    SwipeRefreshLayout mSwipeLayout;

    private static int LOAD_SIZE = 20;

    private EListView mListView;
    private BaikeIndexAdapter mAdapter;

    private boolean firstFlag = true;
    Handler handler = new Handler();
    View listViewBtn;

    String channel = "video";
    private String channelLabel = "";

    private Long menuId;
    private String menuName;
    private int type = 1;
    private int index = 0;

    /**
     * Offset of the next local page; it advances only by the number of rows actually returned.
     */
    int from = 0;

    TextView desc;

    public TitleController titleController = null;

    /**
     * Example: the first call with from 0 returns 20 rows, so from becomes 20; a later call
     * returning 7 rows makes it 27; a call returning none turns off load-more and falls back to
     * onLoad.
     */
    private void loadOldData() {
        List<BaikeActicle> old = BaikeHSQLDataMan.getDbDataManager().listActicle(channel, from, LOAD_SIZE);

        if (old != null && old.size() > 0) {
            refreshPullData(old);
            from += old.size();
        }

        if (old.size() < 1)
            mListView.setPullLoadEnable(false);

        if (old == null || old.size() < 1)
            onLoad();
    }

    /**
     * Always asks for page 0 of the channel, so each refresh requests the same page. The spinner
     * is stopped on both success and failure, and results are put in front of the existing rows.
     */
    private void onLoad() {

        BaikeDataMan.getBaikeDataMan().queryBaikeByCategory(channel, 0, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data) {
                mSwipeLayout.setRefreshing(false);
                List<BaikeActicle> ll = (List) data;
                if (ll != null && ll.size() > 0) {
                    mAdapter.addAllAtHead(ll);
                }

            }
        });
    }

    public void clearData() {
        //清空列表
        mAdapter.clear();
        //通知listview 数据已改变
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullDataAtHead(List<BaikeActicle> list) {

        if (list == null || list.size() < 1) {
            return;
        }

        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAllAtHead(list);
    }

    /**
     * Appends below the current rows and makes listViewBtn visible; null or empty input changes
     * nothing.
     */
    public void refreshPullData(List<BaikeActicle> list) {

        if (list == null || list.size() < 1) {
            return;
        }

        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAll(list);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, so the caller gets RESULT_OK however this screen closes.
        setResult(Activity.RESULT_OK);

        setContentView(R.layout.baike_category);
        channel = getIntent().getStringExtra("type");
        channelLabel = getIntent().getStringExtra("showType");

        listViewBtn = findViewById(R.id.noListViewBtn);

        desc=(TextView)findViewById(R.id.desc);

        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new BaikeIndexAdapter(this, new ArrayList<BaikeActicle>());

        ViewBinder binder = new ViewBinder.Builder(R.layout.baike_row_video)
                .videoId(R.id.mediaView).mainImageId(R.id.mainimage).timeId(R.id.textView_video_time).build();

        VideoAdRenderer videoAdRenderer = new VideoAdRenderer(binder);

        mAdapter.setVideoAdRender(videoAdRenderer);

        mListView.setAdapter(mAdapter);
        // The list's own pull-to-refresh is off; refreshing goes through mSwipeLayout instead.
        mListView.setPullRefreshEnable(false);

        ((TextView) findViewById(R.id.titleText)).setText(channelLabel);

        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        // firstFlag limits the initial load to the first resume, not every return to the
        // foreground.
        if (firstFlag) {
            firstFlag = false;
            loadOldData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }


    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
