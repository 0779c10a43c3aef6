/*
 * Lists the logged-in user's favourite Baike articles from the local database, using the shared
 * BaikeIndexAdapter over its items list. loadOldData reads the whole list at once, on the first
 * resume and again on every swipe, load-more or deletion, each time replacing what is shown.
 * Long-pressing a row asks for confirmation, then deletes that favourite by article id and
 * reloads.
 */
package com.tormevex.etool.baike;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.video.VideoAdRenderer;
import com.tormevex.etool.video.ViewBinder;
import com.tormevex.etool.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//我的收藏
public class FavoriteBaikeActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    private View listViewBtn;
    private TextView desc;
    Handler handler = new Handler();
    private EListView mListView;
    private BaikeIndexAdapter mAdapter;

    public TitleController titleController = null;
    /**
     * Shared with the adapter, so the adapter's addAll empties and refills this same list.
     */
    List<BaikeActicle> items = new ArrayList();
    /**
     * Keeps onResume from reloading after its first run; later loads come from the listeners.
     */
    private boolean isFirstFlag = true;

    /**
     * Default title, replaced in onCreate by a non-empty "title" extra from the intent.
     */
    private String title = "我的百科";

    /**
     * With no user the screen toasts and closes. Otherwise it reloads up to 1000 favourites from
     * offset 0, replacing the shown list each time, also with an empty result.
     */
    final void loadOldData() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，谢谢");
            finish();
        } else {
            List<BaikeActicle> oldActicleList = BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle(user.getOpenId(), 0, 1000);
            if (oldActicleList != null && oldActicleList.size() > 0) {
                refreshPullData(oldActicleList);
            } else if (oldActicleList != null) {
                mAdapter.addAll(oldActicleList);
            }
        }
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baike_favorite_news);

        String titleHead = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleHead)) {
            title = titleHead;
        }

        TextView titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText(title);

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
        mAdapter.setVideoAdRender(adRenderer);
        mListView.setAdapter(mAdapter);

        mListView.setPullRefreshEnable(false);
        // Load-more is off because one read already returns the whole favourites list, up to 1000
        // rows.
        mListView.setPullLoadEnable(false);
        // The adapter hands each row's long press to this listener, with the row's list position.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final BaikeActicle acticle = items.get(position - 1);

                if(acticle!=null){
                    ConfirmDialog confirmDialog=new ConfirmDialog(FavoriteBaikeActivity.this,"删除操作","你确定要删除此收藏吗?");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void handle() {
                            // Deleting reloads the list, which empties it after the last
                            // favourite.
                            BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(acticle.getId());
                            loadOldData();
                        }
                    });
                    confirmDialog.show();
                }

                // The result is false even after the dialog is shown, so the adapter's row
                // long-click reports the press as not handled.
                return false;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        if (isFirstFlag) {
            isFirstFlag = false;
            loadOldData();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }


    /**
     * Both list gestures reload the whole list from offset 0 instead of paging.
     */
    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        loadOldData();
    }

}
