/*
 * Shows a pull-to-refresh list of dubbing shares under a header card for the current daily line.
 * On creation the list fills from the local database in pages of LOAD_SIZE, tracked by the offset
 * field from. On resume, if nothing came from the database, onLoad fetches from the network,
 * prepends the results and saves them locally. Each fill then requests the vote counts for the
 * whole list. The header stays hidden until refreshDailyLine gets a daily line, from cache or the
 * network.
 */
package com.tormevex.etool.kouyu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The swipe layout drives refresh through onRefresh, and the list drives paging through
 * onLoadMore.
 */
public class PeiyinShareTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    PeiyinShareBigCardAdapter mAdapter;

    private EListView mListView;
    private View headerView;

    SwipeRefreshLayout mSwipeLayout;

    /**
     * Page size for local reads: the first read takes rows 0 to 9, and the next load-more starts
     * at offset 10.
     */
    private static int LOAD_SIZE = 10;

    private boolean firstFlag = true;
    private String lastDigest = "";
    Handler handler = new Handler();

    String channel = "index";
    private static final String ARG_CHANNEL = "channel";
    private static final String ARG_TYPE = "type";

    private int type = 1;
    private int index = 0;

    private String menuName;
    private Long menuId;

    /**
     * Counts every item added to rssInfoList and is used as the database offset for the next page.
     */
    int from = 0;
    /**
     * Shared with the adapter, which is built on this same list, so changes here show after
     * notifyDataSetChanged.
     */
    private List<PeiyinShare> rssInfoList = new ArrayList<PeiyinShare>();

    View listViewBtn;
    TextView desc;
    private boolean isLoad = false;

    /**
     * Inflates the daily-line header and wires its three click targets, all reading the dailyLine
     * field at click time.
     */
    private View getHeaderView(ViewGroup listView) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.peiyin_top_index_head, listView, false);

        dailyLineText = (TextView) view.findViewById(R.id.dailyLineText);
        detailBtn = (TextView) view.findViewById(R.id.detailBtn);
        moreBtn = (TextView) view.findViewById(R.id.moreBtn);
        FontUtil.applyFont(dailyLineText);
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dailyLine stays null until refreshDailyLineView runs, so clicks before then do
                // nothing.
                if (dailyLine != null) {
                    LinkRouter.openByTypeAndId(String.valueOf(dailyLine.getId()), "baike", PeiyinShareTopFragment.this.getActivity());
                }
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TataForwardHelper.toCategoryActicleActivity(PeiyinShareTopFragment.this.getActivity(), "meiriyiju", "每日一句");
            }
        });
        view.findViewById(R.id.statusContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dailyLine != null) {
                    LinkRouter.openByTypeAndId(String.valueOf(dailyLine.getId()), "baike", PeiyinShareTopFragment.this.getActivity());
                }
            }
        });
        return view;
    }

    TataActicle dailyLine;
    private TextView dailyLineText;
    private TextView detailBtn, moreBtn;

    /**
     * Shows the cached first daily line right away, then asks the network and redraws if a newer
     * list arrives; a failure keeps what is shown.
     */
    private void refreshDailyLine(){
        List<TataActicle> dailys = TataDataMan.getDataMan().getDailyLines();
        if(dailys != null && dailys.size() > 0){
            refreshDailyLineView(dailys.get(0));
        }

        TataDataMan.getDataMan().listDailyLines(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object handler, Object status) {
                List<TataActicle> dailys = (List<TataActicle>) status;
                if(dailys != null && dailys.size() > 0){
                    refreshDailyLineView(dailys.get(0));
                }
            }

            @Override
            public void onFail(Object handler, String message) {

            }
        });

    }

    /**
     * Needs getHeaderView to have run, since it writes to dailyLineText and headerView.
     */
    final void refreshDailyLineView(TataActicle ta){
        dailyLine = ta;
        // An empty title leaves the previous text in place, but the header still becomes visible.
        if(!TextUtils.isEmpty(ta.getTitle()))
            dailyLineText.setText(ta.getTitle());
        headerView.setVisibility(View.VISIBLE);
    }

    public PeiyinShareTopFragment() {
    }

    /**
     * The values also go into the arguments bundle, because a recreated fragment is built through
     * the no-argument constructor and reads them back in onCreateView.
     */
    public PeiyinShareTopFragment(String channel, int type) {
        this.channel = channel;
        this.type = type;
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL, channel);
        args.putInt(ARG_TYPE, type);
        setArguments(args);
    }

    /**
     * Sends the whole current list and merges the returned id-to-count map into the adapter; a
     * failure leaves counts unchanged.
     */
    final void refreshPeiyinShareUps(){
        PeiyinDataMan.getDataMan().pullPeiyinUps(rssInfoList, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object handler, Object status) {
                Map<String, Integer> ups = (Map<String, Integer>) status;
                mAdapter.addCommentUps(ups);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object handler, String message) {

            }
        });
    }

    /**
     * Reads the next local page at offset from and appends it; runs on view creation and on each
     * load-more.
     */
    private void loadOldData() {
        List<PeiyinShare> rssList = PeiyinHSQLDataMan.getDbDataManager().listPeiyinShare(channel, from, LOAD_SIZE);
        if (rssList != null && rssList.size() > 0) {
            refreshPullData(rssList);
            from += rssList.size();
        }
        // An empty page means the database has no more rows, so further load-more is turned off.
        if(rssList.size() < 1) {
            mListView.setPullLoadEnable(false);
        }
        // Called whether or not rows were found, so the list's loading footer always ends.
        mListView.stopLoadMore();
        refreshPeiyinShareUps();
    }

    /**
     * Fetches fresh shares from the network with the spinner showing, and stops the spinner on
     * success or failure.
     */
    private void onLoad() {
        isLoad = true;
        mSwipeLayout.setRefreshing(true);

        PeiyinDataMan.getDataMan().pullPeiyinShares(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object handler, Object status) {
                List<PeiyinShare> rssList = (List) status;
                if (rssList != null) {
                    if(rssList.size() > 0){
                        // The toast only appears when at least one item came back.
                        ToastUtil.show("刷新" + rssList.size() + "条信息");
                    }
                    // New items go to the top of the list, and from grows by their count to keep
                    // the offset equal to the list size.
                    refreshPullDataAtHead(rssList);
                    from += rssList.size();
                    // Saved under the current channel so later local reads can return them.
                    PeiyinHSQLDataMan.getDbDataManager().saveActicles(rssList, channel);
                }
                listViewBtn.setVisibility(View.GONE);

                mSwipeLayout.setRefreshing(false);

                refreshPeiyinShareUps();
            }
            @Override
            public void onFail(Object handler, String message) {
                // On failure the list keeps its items and only the empty-state text changes.
                desc.setText("当前列表没有内容");

                mSwipeLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Inserts at index 0, keeping the incoming order ahead of existing items; a null or empty list
     * changes nothing.
     */
    public void refreshPullDataAtHead(List<PeiyinShare> rssList) {
        if (rssList != null && rssList.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            rssInfoList.addAll(0,rssList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends to the end and also ends any running refresh spinner; a null or empty list changes
     * nothing.
     */
    public void refreshPullData(List<PeiyinShare> rssList) {
        if (rssList != null && rssList.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
            rssInfoList.addAll(rssList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instate) {
        // Restores channel and type set through the two-argument constructor, overriding the field
        // defaults.
        if (getArguments() != null) {
            channel = getArguments().getString(ARG_CHANNEL);
            type = getArguments().getInt(ARG_TYPE);
        }
        View view = inflater.inflate(R.layout.peiyin_lastest_index ,  container, false);

        listViewBtn = view.findViewById(R.id.noListViewBtn);

        desc = (TextView) view.findViewById(R.id.desc);

        mListView = (EListView) view.findViewById(R.id.xListView);
        mAdapter = new PeiyinShareBigCardAdapter(getActivity(), rssInfoList);
        headerView = getHeaderView(mListView);
        // The header is added before setAdapter, which older ListView versions require, and stays
        // hidden until a daily line exists.
        mListView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        // Pull-down refresh is handled by the swipe layout, so the list only handles paging at the
        // bottom.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleText);


        if(menuName != null){
            titleTextView.setText(menuName);
        }

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        // Must run after mListView, mAdapter, listViewBtn and mSwipeLayout are all assigned, since
        // loadOldData uses each of them.
        loadOldData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        // Goes to the network only when neither the database nor an earlier load filled the list.
        if(rssInfoList.size()<1){
            onLoad();
        }
        refreshDailyLine();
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
        // A manual swipe always refetches both the shares and the daily line.
        onLoad();
        refreshDailyLine();
    }
}
