/*
 * Shows a scrolling list of Baike articles for one channel, filled from the local cache first and
 * from the network when the cache is empty or the user swipes. The activity and its
 * BaikeIndexAdapter share the items list. Rows appended here show after notifyDataSetChanged,
 * while the adapter's addAll and addAllAtHead replace the whole list. loadOldData pages through
 * the cache with the from offset. The news callback in onLoad resets that offset after a short
 * pull, so the next cache read starts over. Load-more reads the next cache page, and a
 * swipe-to-refresh starts a network pull.
 */
package com.tormevex.etool.baike;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.video.VideoAdRenderer;
import com.tormevex.etool.video.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaikeIndexActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    /**
     * Rows asked for per cache read; after a full first page of 20 rows, from moves from 0 to 20,
     * so the next load-more asks from there.
     */
    private static int LOAD_SIZE = 20;
    private boolean firstFlag = true;

    View listViewBtn;
    TextView desc;
    /**
     * Bound to the looper of the thread that constructs the activity; the delayed runnables that
     * hide the spinner run there.
     */
    Handler handler = new Handler();
    private EListView mListView;
    private BaikeIndexAdapter mAdapter;
    private String menuName;
    private Long menuId;

    public BaikeIndexActivity() {
    }

    public BaikeIndexActivity(String channel, int type) {
        this.channel = channel;
        this.type = type;
    }

    String channel = "index";
    private int type = 1;
    private int index = 0;
    /**
     * Cache read offset, counting the cached rows taken since it was last reset to 0; while it is
     * 0, the next read replaces the list instead of appending.
     */
    int from = 0;
    private boolean isLoad = false;
    public TitleController titleController = null;
    /**
     * Same list object the adapter reads from, so appending here and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<BaikeActicle> items = new ArrayList();



    /**
     * Example: a first read of 7 rows replaces the list and sets from to 7; the next read returns
     * no rows, so load-more is switched off.
     */
    private void loadOldData() {
        //加载旧数据
        List<BaikeActicle> oldActicleList = BaikeHSQLDataMan.getDbDataManager().listActicle(channel, from, LOAD_SIZE);
        if (oldActicleList != null && oldActicleList.size() > 0) {
            if (from > 0) {
                items.addAll(oldActicleList);
                mAdapter.notifyDataSetChanged();
            } else {
                refreshPullData(oldActicleList);
            }
            from += oldActicleList.size();

        }
        // The first page replaces the rows shown, and each later page goes below them.
        if (oldActicleList.size() < 1) {
            mListView.setPullLoadEnable(false);
        }
    }


    /**
     * Starts a network pull and shows the spinner; every callback path hides it after 2000 ms,
     * failure too, after its message.
     */
    private void onLoad() {
        isLoad = true;

        mSwipeLayout.setRefreshing(true);
        BaikeDataMan.getBaikeDataMan().pullData(type, channel, new BaikePullDataHandler() {
            @Override
            public void onPullNewsFinish(List<BaikeActicle> baikeActicleList) {
                if (baikeActicleList != null && baikeActicleList.size() > 0) {
                    refreshPullDataAtHead(baikeActicleList);
                }
                // A pull shorter than LengthWorker.PULL_LEN sets from back to 0, so the cache read
                // that follows starts again at its first row; a full-length pull keeps the offset.
                if (baikeActicleList != null && baikeActicleList.size() < LengthWorker.PULL_LEN) {
                    from = 0;
                }
                // This runs right after the head insert. A cache page from offset 0 replaces the
                // rows that were just pulled; a later page goes below them.
                loadOldData();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }

            @Override
            public void onPullInfoFinish(List<InfoActicle> acticleList) {
                // Info results are converted one by one and appended after the rows already shown.
                // The first link, if there is one, becomes the row image, and the whole link list
                // is kept as the detail URL.
                for (InfoActicle item : acticleList) {
                    BaikeActicle next = new BaikeActicle();
                    next.setTitle(item.getTitle());
                    next.setContent(item.getContent());
                    next.setCanUpdate(item.isCanUpdate());
                    next.setChannel(item.getChannel());
                    next.setCreateTime(item.getLongCreateTime());
                    next.setCategory(item.getCategory());
                    next.setId(item.getId());
                    if (item.getLinks() != null && item.getLinks().size() > 0) {
                        next.setImgUrl(item.getLinks().get(0));
                    }
                    next.setDetailUrl(item.getLinks());

                    items.add(next);

                }
                mAdapter.notifyDataSetChanged();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                }, 2000);


            }

            @Override
            public void onPullFail(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(errorMessage);
                }

                handler.postDelayed(new Runnable() {
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty input leaves the list and listViewBtn as they were; otherwise listViewBtn is
     * shown and the adapter ends up holding only the given rows.
     */
    public void refreshPullDataAtHead(List<BaikeActicle> InfoActicleList) {
        if (InfoActicleList == null || InfoActicleList.size() < 1) {
            return;
        }
        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAllAtHead(InfoActicleList);
    }

    /**
     * Same checks and the same end state as refreshPullDataAtHead.
     */
    public void refreshPullData(List<BaikeActicle> InfoActicleList) {
        if (InfoActicleList == null || InfoActicleList.size() < 1) {
            return;
        }
        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAll(InfoActicleList);
    }

    SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baike_index_activity);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new BaikeIndexAdapter(this, items);

        //在这里对要渲染的部件进行配置
        VideoAdRenderer adRenderer = new VideoAdRenderer(
                new ViewBinder.Builder(R.layout.baike_row_video)
                        .videoId(R.id.mediaView)
                        .mainImageId(R.id.mainimage)
                        .timeId(R.id.textView_video_time)
                        .build());
        // Set before setAdapter, so a video row drawn on the first layout finds its renderer.
        mAdapter.setVideoAdRender(adRenderer);
        mListView.setAdapter(mAdapter);

        // Pull-to-refresh in the list is off; refreshing goes through the SwipeRefreshLayout,
        // which calls onRefresh.
        mListView.setPullRefreshEnable(false);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (menuName != null) {
            titleText.setText(menuName);
        }


        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);


    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        // Only an empty list triggers loading, so returning to the screen keeps its rows. The
        // network is asked only when the cache read gave nothing.
        if (items.size() < 1) {
            loadOldData();
            if (items.size() < 1) {
                onLoad();
            }
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }


    /**
     * Load-more pages the cache only and never calls the network.
     */
    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
