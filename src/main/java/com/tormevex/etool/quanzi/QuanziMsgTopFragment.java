/*
 * Shows a list of circle messages under a header of shortcut buttons, filled first from a local
 * database cache and then from the server. onResume calls loadOldData to read a page of cached
 * rows for the current channel, and loadOldData falls back to onLoad, the server pull, while the
 * field list is still empty. Swipe-to-refresh also calls onLoad, and reaching the end of the list
 * calls loadOldData for the next cached page. The offset from counts rows added by both paths, and
 * after each load refreshQuanziMsgUps fetches the ups for the rows and merges them into the
 * adapter.
 */
package com.tormevex.etool.quanzi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.UserDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QuanziMsgTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
        ,EListView.OnLoadMoreListener{

    View listViewBtn;
    SwipeRefreshLayout mSwipeLayout;
    QuanziMsgAdapter mAdapter;
    private EListView mListView;
    private boolean firstFlag = true;
    private String lastDigest = "";
    Handler handler = new Handler();
    TextView desc;
    private Long menuId;
    private String menuName;
    String channel = "index";
    private int type = 1;

    private int index=0;

    public QuanziMsgTopFragment() {
    }

    /**
     * The channel chosen here is the key for both reading cached messages and saving fetched ones.
     */
    public QuanziMsgTopFragment(String channel, int type){
        this.channel = channel;
        this.type = type;
    }


    /**
     * Page size for each cache read; from, below, is the offset of the next read.
     */
    private static int LOAD_SIZE = 10;
    /**
     * Grows by every batch added, at the head or the tail: after 10 server rows and one full cache
     * page of 10, the next cache read starts at 20.
     */
    int from=0;
    private List<QuanziMsg> list = new ArrayList<QuanziMsg>();

    private boolean isLoad = false;

    private void loadOldData(){
        // This local list holds only the cache page just read and hides the field list of the same
        // name until this.list is used below.
        List<QuanziMsg> list  = QuanziHSQLDataMan.getDbDataManager().listQuanziMsg(channel, from, LOAD_SIZE);
        if (list != null  && list.size()>0 ) {
            refreshPullData(list);
            from += list.size();
        }

        // An empty page turns off load-more, so reaching the end of the list no longer triggers
        // cache reads.
        if(list.size()<1){
            mListView.setPullLoadEnable(false);
        }
        // The load-more footer is reset whether or not any rows came back.
        mListView.finishLoadMore();

        // Ups are requested for the new page only; a non-null result then triggers
        // refreshQuanziMsgUps, which fetches again for the whole field list and merges that into
        // the adapter.
        QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {

            }

            @Override
            public void onComplete(Object sender, Object result) {
                if(result != null) {
                    refreshQuanziMsgUps();
                }
            }
        });


        // This checks the field list, not the page: if the cache gave nothing and the screen is
        // still empty, the server is asked instead.
        if(this.list == null  || this.list.size()<1){
            onLoad();
        }
    }

    /**
     * Failures are ignored, and the null check on mAdapter keeps a late callback from touching an
     * adapter that was never created.
     */
    final void refreshQuanziMsgUps(){
        QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {

            }

            @Override
            public void onComplete(Object sender, Object result) {
                if(mAdapter != null){
                    mAdapter.addCommentUps((java.util.Map) result);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the swipe spinner at once; both the failure and success callbacks stop it, and a
     * failure also shows the empty-list text.
     */
    private void onLoad(){

        isLoad = true;
        mSwipeLayout.setRefreshing(true);
        QuanziDataMan.getDataMan().pullQuanziMsg(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);

            }

            @Override
            public void onComplete(Object sender, Object result) {
                List<QuanziMsg> list = (List<QuanziMsg>) result;
                if(list != null) {
                    if(list.size() >0 ) {
                        ToastUtil.show("刷新"+ list.size()+"条信息");
                    }
                    // New server rows go to the top, and from grows by their count, so the next
                    // cache read starts that many rows further on.
                    refreshPullDataAtHead(list);
                    from += list.size();
                    // A final copy is needed so the anonymous background task can capture it.
                    final List<QuanziMsg> msgs = list;
                    // persist the fetched messages off the UI thread
                    BackgroundRunner.run(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            QuanziHSQLDataMan.getDbDataManager().saveActicles(msgs, channel);
                        }
                    });
                }
                // refreshPullDataAtHead shows this button for a non-empty batch, and it is hidden
                // again here, so after any successful server load it ends up hidden.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);

                refreshQuanziMsgUps();
            }
        });
    }

    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty input returns without touching any view.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> list) {
        if (list == null || list.size() < 1)
            return;

        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAllAtHead(list);

    }

    /**
     * Appends at the tail and stops the spinner; null or empty input changes nothing.
     */
    public void refreshPullData(List<QuanziMsg> list) {
        if (list == null || list.size() < 1)
            return;

        listViewBtn.setVisibility(View.GONE);
        mSwipeLayout.setRefreshing(false);
        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
    }



    /**
     * Builds the list header: two of its buttons open the score ranking only for a logged-in user
     * and show a login prompt otherwise, and the third starts the quiz screen with the array from
     * getWeeksSentence and doQuiz set to true.
     */
    private View getHeaderView(ViewGroup container){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tata_quanzi_top_head,container,false);
        view.findViewById(R.id.zuiqiangBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserDataMan.getUserDataMan().getUser() == null){
                    ToastUtil.show("请先登录 ");
                }else{
                    QuanziForwardHelper.toRankByScoresActivity(getActivity());
                }
            }
        });

        view.findViewById(R.id.zuireBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] quizs = QuanziDataMan.getDataMan().getWeeksSentence();
                Intent i = new Intent(getActivity(), QuanziQuizzMainActivity.class);
                i.putExtra("questions", quizs);
                i.putExtra("doQuiz", true);
                startActivity(i);

            }
        });

        view.findViewById(R.id.paimingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserDataMan.getUserDataMan().getUser() == null){
                    ToastUtil.show("请先登录 ");
                }else {
                    QuanziForwardHelper.toRankByScoresActivity(getActivity());
                }
            }
        });

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quanzimsg_index, container, false);

        listViewBtn = view.findViewById(R.id.noListViewBtn);
        desc = (TextView) view.findViewById(R.id.desc);

        mListView = (EListView) view.findViewById(R.id.xListView);
        // The header is created with the list as its layout parent but is not attached to it.
        mListView.addHeaderView(getHeaderView(mListView));
        mAdapter = new QuanziMsgAdapter(getActivity(), list);

        mListView.setAdapter(mAdapter);
        // The list's own pull-to-refresh is off because the SwipeRefreshLayout around it handles
        // refresh, while load-more stays on.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);

        // Routes the list's load-more events to onLoadMore below.
        mListView.setXListViewListener(this);
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        // The title keeps its layout text unless menuName has been set.
        if (this.menuName != null) {
            titleText.setText(menuName);
        }

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(
                R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        // Only loads when the list is empty, so coming back to the page keeps the rows it has.
        // loadOldData asks the server itself when the cache gave nothing.
        if(list.size()<1) {
            loadOldData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, so a null mListView skips the load; it also
        // runs only while the list is empty.
        if (isVisibleToUser && mListView != null && list.size()<1) {
            onLoad();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");

    }


    @Override
    public void onLoadMore() {
        // Reaching the end reads the next cache page at offset from.
        loadOldData();
    }

    @Override
    public void onRefresh() {
        // A swipe always asks the server, even when rows are already shown.
        onLoad();
    }
}
