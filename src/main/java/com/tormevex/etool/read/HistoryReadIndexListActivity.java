/*
 * Builds the same 30-day date list as the index screen: a header, a pull-to-refresh list and a tap
 * that passes the date as the "date" extra to HistoryReadListActivity. onLoad needs mSwipeLayout,
 * which onCreate assigns, so it runs only from onResume and onRefresh. firstFlag limits the
 * automatic fill to the first resume. Every refresh clears the adapter before appending.
 */
package com.tormevex.etool.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HistoryReadIndexListActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    HistoryReadIndexListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private Long menuId;
    private String menuName;
    private TextView desc;
    View setHeadBtn;
    /**
     * Becomes false after the first onResume, so resuming from a detail screen does not append a
     * second set of dates.
     */
    private boolean firstFlag=true;
    Handler handler=new Handler();

    // Fills the list with the dates of the last 30 days, newest first
    private void onLoad() {

        List<String> datas=new ArrayList<>();

        long ymd=System.currentTimeMillis();

        for (int i=0; i<30; i++){
            datas.add(DateFormatter.format(ymd));
            // Subtracts 86,400,000 ms per pass, so the 30 entries run from today back to the date
            // 29 days earlier.
            ymd-=24*3600*1000;
        }
        refreshPullData(datas);

        // Ends the refresh indicator once the new dates are in the adapter.
        mSwipeLayout.setRefreshing(false);
    }

    public void clearData() {
        // Without this clear, onRefresh would append 30 more dates to the ones already shown.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<String> cur) {
        // A null or empty list leaves the adapter as it is.
        if (cur != null && cur.size() >= 1) {
            mAdapter.addAll(cur);
        }
    }

    private View getHeaderView(ViewGroup root) {
        return LayoutInflater.from(this).inflate(R.layout.topic_category_index_head, root, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_list_index_history_activity);

        desc= (TextView) findViewById(R.id.desc);

        mListView = (ListView) findViewById(R.id.xListView);

        View headerView=getHeaderView(mListView);
        // The header goes in before setAdapter, which older platform versions require, and it
        // takes list position 0.
        mListView.addHeaderView(headerView);
        TextView title= (TextView) headerView.findViewById(R.id.title);
        if (title!= null) {
            title.setText("仅包含最近一个月内容");
        }

        mAdapter = new HistoryReadIndexListAdapter(this, new ArrayList());

        mListView.setAdapter(mAdapter);

        TextView titleText= (TextView) findViewById(R.id.titleText);
        if (menuName!= null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The header at position 0 yields a null item, so only real date rows start the
                // detail screen.
                String date= (String) adapterView.getAdapter().getItem(i);

                if (date != null) {
                    Intent intent = new Intent(HistoryReadIndexListActivity.this, HistoryReadListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", date);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches onPageEnd in onPause under the same name, so each visit is timed.
        MobclickAgent.onPageStart("indexfragment");
        if (firstFlag) {
            firstFlag=false;
            onLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        clearData();
        onLoad();
    }
}
