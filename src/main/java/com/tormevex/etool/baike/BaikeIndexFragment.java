/*
 * Shows a Baike article list for one channel and type inside a support Fragment. onCreateView
 * builds the views and first restores channel and type from the arguments. Data comes from the
 * cache through loadOldData and from the network through onLoad, and both write to the items list
 * the adapter shares. Loading starts in onResume, and also in setUserVisibleHint once the views
 * exist and the fragment is shown with no rows.
 */
package com.tormevex.etool.baike;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.video.VideoAdRenderer;
import com.tormevex.etool.video.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaikeIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    /**
     * Rows asked for per cache read; a full page moves from forward by 20.
     */
    private static int LOAD_SIZE = 20;
    private boolean firstFlag = true;

    View listViewBtn;
    TextView desc;
    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed runnables that
     * hide the spinner run there.
     */
    Handler handler = new Handler();
    private EListView mListView;
    private BaikeIndexAdapter mAdapter;
    private String menuName;
    private Long menuId;

    public BaikeIndexFragment() {
    }

    /**
     * Channel and type are kept in the arguments, so a fragment that the system rebuilds with the
     * no-argument constructor has them too.
     */
    public BaikeIndexFragment(String channel, int type) {
        this.channel = channel;
        this.type = type;
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL, channel);
        args.putInt(ARG_TYPE, type);
        setArguments(args);
    }

    String channel = "index";
    /**
     * Argument keys shared by the constructor, which writes channel and type, and onCreateView,
     * which reads them.
     */
    private static final String ARG_CHANNEL = "channel";
    private static final String ARG_TYPE = "type";
    private int type = 1;
    private int index = 0;
    /**
     * Cache offset: the rows read since the last reset. While it is 0, the next read replaces the
     * list.
     */
    int from = 0;
    private boolean isLoad = false;
    public TitleController titleController = null;
    /**
     * Also the adapter's list; changes made here show after notifyDataSetChanged.
     */
    private List<BaikeActicle> items = new ArrayList();


    /**
     * Pages through cached rows from offset "from". The first page replaces the adapter contents
     * and each later one goes below them; an empty page turns off load-more; the size check runs
     * even when the list is null.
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
        // If each read returns at most 20 rows, 25 cached rows come as 20 (replacing the list,
        // from becomes 20), then 5 (appended, from becomes 25), then none, which turns load-more
        // off.
        if (oldActicleList.size() < 1) {
            mListView.setPullLoadEnable(false);
        }
    }


    /**
     * Network pull with the spinner shown. It is hidden 2000 ms after success or failure.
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
                // A pull shorter than LengthWorker.PULL_LEN resets from to 0, so the cache read
                // below starts at the first cached row; after a full-length pull, the cache page
                // is appended instead.
                if (baikeActicleList != null && baikeActicleList.size() < LengthWorker.PULL_LEN) {
                    from = 0;
                }
                // A cache page from offset 0 replaces the freshly pulled head rows; a later page
                // goes below them.
                loadOldData();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }

            @Override
            public void onPullInfoFinish(List<InfoActicle> acticleList) {
                // Converted info results are appended after the rows already shown. The first
                // link, if any, becomes the image URL, and the full link list becomes the detail
                // URL.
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

    public void refreshPullDataAtHead(List<BaikeActicle> InfoActicleList) {
        if (InfoActicleList == null || InfoActicleList.size() < 1) {
            return;
        }
        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAllAtHead(InfoActicleList);
    }

    public void refreshPullData(List<BaikeActicle> InfoActicleList) {
        if (InfoActicleList == null || InfoActicleList.size() < 1) {
            return;
        }
        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAll(InfoActicleList);
    }

    SwipeRefreshLayout mSwipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments override the field defaults "index" and 1 before any load runs; without
        // arguments those defaults stay.
        if (getArguments() != null) {
            channel = getArguments().getString(ARG_CHANNEL);
            type = getArguments().getInt(ARG_TYPE);
        }
        View v = inflater.inflate(R.layout.baike_index, container, false);
        listViewBtn = v.findViewById(R.id.noListViewBtn);
        desc = (TextView) v.findViewById(R.id.desc);
        mListView = (EListView) v.findViewById(R.id.xListView);
        // The adapter reads this fragment's items list directly, and getActivity supplies the
        // Activity context that the row click casts to.
        mAdapter = new BaikeIndexAdapter(getActivity(), items);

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

        // List pull-to-refresh is off; the SwipeRefreshLayout calls onRefresh instead.
        mListView.setPullRefreshEnable(false);

        TextView titleText = (TextView) v.findViewById(R.id.titleText);
        if (menuName != null) {
            titleText.setText(menuName);
        }


        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        // Cache first, and the network only when the cache had nothing; a list that already has
        // rows is left as it is.
        if (items.size() < 1) {
            loadOldData();
            if (items.size() < 1) {
                onLoad();
            }
        }


    }

    /**
     * This can run before onCreateView, while mListView is still null. The check keeps onLoad from
     * using mSwipeLayout before it is assigned. Unlike onResume, this path goes straight to the
     * network without reading the cache.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mListView != null) {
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
     * Load-more pages the cache only.
     */
    @Override
    public void onLoadMore() {
        loadOldData();
    }

    /**
     * A swipe always asks the network.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

}
