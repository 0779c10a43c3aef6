/*
 * Shows one day's reading articles with native ads placed at fixed list positions. The day comes
 * from the intent's "day" extra and falls back to today's formatted date, which is also the only
 * case that shows the history button. TataAdAdapter wraps ReadIndexListAdapter, so list positions
 * include ad slots, and clicks are mapped back with getOriginalPosition before an article is
 * looked up. The first onResume and every pull-to-refresh run onLoad, which fills the list from
 * ReadDataMan and stops the spinner when the reply or the error arrives.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.radio.TTRender;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReadIndexListActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Makes the first load and the ad request happen once, on the first onResume, and not again
     * each time the activity comes back to the front.
     */
    private boolean firstFlag = true;

    ReadIndexListAdapter mAdapter;

    TataAdAdapter mAdAdapter;

    private ListView mListView;

    SwipeRefreshLayout mSwipeLayout;

    private Long menuId;

    private String menuName;

    View setHeadBtn;

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    TextView desc;

    /**
     * The key for both the cache lookup and the server request. onCreate sets it before any load
     * runs.
     */
    private String day = "";

    Handler handler = new Handler();

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_list_index_activity);

        // A missing or empty extra means today's list. A value passed from the history screen pins
        // the list to that day.
        day = getIntent().getStringExtra("day");

        View historyBtn = findViewById(R.id.historyBtn);
        TextView bannerTitle = (TextView)findViewById(R.id.bannerTitle);

        // Today's list shows the plain title and the history button. A chosen day shows the day in
        // the title and hides the button, so the history screen cannot be opened again from a
        // history entry.
        if(TextUtils.isEmpty(day)){
            day = DateFormatter.formatDay(System.currentTimeMillis());
            bannerTitle.setText("每日阅读");
            historyBtn.setVisibility(View.VISIBLE);
        }else{
            bannerTitle.setText("每日阅读("+day+")");
            historyBtn.setVisibility(View.GONE);
        }

        historyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                ReadForwardHelper.toReadIndexListHistoryActivity(ReadIndexListActivity.this);
            }
        });

        desc = (TextView)findViewById(R.id.desc);

        mListView = (ListView)findViewById(R.id.xListView);

        mAdapter = new ReadIndexListAdapter(this, new ArrayList<ReadActicle>());
        // The positioning has to exist before the wrapper is built, because TataAdAdapter takes it
        // in its constructor.
        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        TTRender render =
            new TTRender(new ViewBinder.Builder(R.layout.read_indexlist_ad_row).titleId(R.id.title).textId(R.id.subtitle).build());

        mAdAdapter.registerAdRenderer(render);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener()
        {
            @Override public void onNativeImpression(View view)
            {
            }

            @Override public void onNativeClick(View view)
            {
            }
        });
        // The ListView is given the ad wrapper, not mAdapter. Every position the click listener
        // receives therefore counts ad slots as well as articles.
        mListView.setAdapter(mAdAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ReadActicle t;
                // Ad slots have no ReadActicle behind them, so this listener opens nothing for
                // them.
                if (mAdAdapter.isAd(position))
                {
                    return;
                }
                // Converts the combined list position into an index in mAdapter. getItem returns
                // null when that index is out of range, which the check below catches.
                t = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));

                if (t == null)
                    return;

                ReadForwardHelper.toReadList(ReadIndexListActivity.this, t);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_dark);
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition()
    {
        // Each index from AdMgr becomes a fixed ad slot. An empty list builds a positioning with
        // no slots, so no ads are inserted.
        List<Integer> pos = AdMgr.getAdMgr().getYingWenIndexPos();

        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (pos.size() > 0)
        {
            for (Integer index : pos)
            {
                builder.addFixedPosition(index);
            }
        }
        return builder.build();
    }

    @Override public void onResume()
    {
        super.onResume();

        // The start here and the end in onPause use the same page name as ReadIndexListFragment,
        // so both screens report as one page.
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        if (firstFlag)
        {
            firstFlag = false;
            // Articles are requested before the ads. Both requests finish asynchronously into the
            // same wrapped adapter.
            onLoad();
            mAdAdapter.loadAds("758c6da2a5f8084b50b9df345b2c0275");
        }

    }

    @Override public void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("indexfragment");
    }

    private void onLoad()
    {
        // show the cached articles first, then refresh from the server
        List<ReadActicle> cu = ReadDataMan.getReadDataMan().loadDuoKanDailyCache(day);
        // Cached rows are shown only if there are some. Otherwise the list stays as it was until
        // the server replies.
        if (cu != null && cu.size() > 0)
        {
            refreshPullData(cu);
        }

        ReadDataMan.getReadDataMan().listDuoKanReadArticle(day, new ReadDataMan.DataPager()
        {
            @Override public void laodData(List<ReadActicle> readActicles)
            {
                // The spinner stops on every reply, before the data is checked.
                mSwipeLayout.setRefreshing(false);
                if (readActicles == null || readActicles.size() == 0)
                {
                    // The empty-state text appears only if nothing is shown. A null or empty reply
                    // leaves cached rows on screen.
                    if (mAdapter.getCount() <= 0)
                    {
                        desc.setText("暂无数据");
                    }
                }
                if (readActicles == null)
                    return;

                // An empty list reaches this call too, but refreshPullData ignores it, so cached
                // rows are not cleared.
                refreshPullData(readActicles);

            }

            @Override public void dealtError()
            {
                mSwipeLayout.setRefreshing(false);
                // On failure the retry text replaces the list area only when there are no rows.
                // Rows already shown from the cache stay visible.
                if (mAdapter.getCount() <= 0)
                {
                    desc.setText("请检查网络后重试");
                }
            }
        });
    }


    public void clearData()
    {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Ignores null and empty input, so a blank reply never wipes rows already shown. Any other
     * input replaces the whole list, because the adapter's addAll clears before adding.
     */
    public void refreshPullData(List<ReadActicle> items)
    {
        if (items == null || items.size() < 1)
            return;

        mAdapter.addAll(items);
    }


    /**
     * Pull-to-refresh reruns the cache-then-server load; the reply stops the spinner.
     */
    @Override public void onRefresh()
    {
        onLoad();
    }
}
