/*
 * Shows a paged list of articles for a subscription query passed in the launching intent, fetching
 * pages through VideoDataMan and appending them to a big-card adapter. onCreate reads the "query"
 * and "showQuery" extras, sets the banner title and requests the first page, and each load-more
 * pull requests the next one. A single isLoading flag lets only one request run at a time.
 * Pull-to-refresh is switched off, and onRefresh does nothing.
 */
package com.tormevex.etool.video.index;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

public class VideoBySubscriptionActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    TextView bannerTitle;

    VideoBigCardAdapter mAdapter;

    EListView mListView;

    /**
     * Zero-based page sent with the next request; onComplete increments it and reload resets it to
     * 0.
     */
    int page = 0;

    private boolean isFirst = true;

    /**
     * Set just before the request and cleared in both callbacks, so a pull during a running
     * request only stops the footer.
     */
    boolean isLoading = false;

    String query = "all";

    String showQuery = "全部";

    private List<BaikeActicle> items = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_query_subscription_list);
        // These extras overwrite the field defaults; if the intent lacks "query" it becomes null
        // and loadQueryMore returns without loading.
        query = getIntent().getStringExtra("query");
        showQuery = getIntent().getStringExtra("showQuery");

        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new VideoBigCardAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read at position - 1, and a null item opens nothing.
                BaikeActicle item = mAdapter.getItem(position - 1);
                if (item != null) {
                    BaikeDetailActivity.open(item.getId(), VideoBySubscriptionActivity.this);
                }
            }
        });
        bannerTitle = (TextView) findViewById(R.id.bannerTitle);
        // The display label wins, the raw query is the fallback, and if both are empty the banner
        // keeps its layout text.
        if (!TextUtils.isEmpty(showQuery)) {
            bannerTitle.setText(showQuery);
        } else if (!TextUtils.isEmpty(query)) {
            bannerTitle.setText(query);
        }
        loadQueryMore();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        }
    }

    public void reload() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(true);
        mListView.setVisibility(View.VISIBLE);

        page = 0;

        loadQueryMore();
    }

    public void loadQueryMore() {
        // A null, empty or whitespace-only query stops the footer spinner and sends no request.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }

        if (isLoading) {
            mListView.stopLoadMore();
            return;
        }

        isLoading = true;

        VideoDataMan.getDataMan().queryVideoBySubscription(query, page,new HttpModuleHandleListener() {
            @Override
            public void onFail(Object loader, String msg) {

                // Failure leaves page unchanged, so the next pull retries the same page.
                mListView.stopLoadMore();
                isLoading = false;
            }

            @Override
            public void onComplete(Object loader, Object data) {
                BaikeActiclesList list = (BaikeActiclesList) data;
                List<BaikeActicle> datas = list.getDatas();
                // A null or empty page disables load-more for good, though page still increments
                // below.
                if (datas == null || datas.size() == 0) {
                    mListView.setPullLoadEnable(false);
                } else {

                    mAdapter.updateTailNews(datas);

                }
                mListView.stopLoadMore();
                // Example: the first successful response moves page from 0 to 1, so the next pull
                // asks for page 1.
                page++;
                isLoading = false;
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }
}
