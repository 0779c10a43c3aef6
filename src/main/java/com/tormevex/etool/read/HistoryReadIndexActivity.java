/*
 * Shows a pull-to-refresh list of the last 30 dates and opens HistoryReadListActivity with the
 * tapped date in the "date" extra. onCreate sets up the list, its header and the refresh listener.
 * The first onResume fills the adapter through onLoad. Each pull runs onRefresh, which empties the
 * adapter before onLoad appends a new batch.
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

public class HistoryReadIndexActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    HistoryReadIndexListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private Long menuId;
    private String menuName;
    private TextView desc;
    /**
     * Stops later resumes, such as coming back from a date's screen, from filling the list again,
     * because onLoad appends rather than replaces.
     */
    private boolean firstFlag=true;
    Handler handler=new Handler();

    // Fills the list with the dates of the last 30 days, newest first
    private void onLoad() {

        List<String> datas=new ArrayList<>();

        long ymd=System.currentTimeMillis();

        for (int i=0; i<30; i++){
            datas.add(DateFormatter.format(ymd));
            // Steps back one day: 24*3600*1000 = 86,400,000 ms, which fits in an int, so i=29
            // formats the moment 29 days before now.
            ymd-=24*3600*1000;
        }
        refreshPullData(datas);
        // Hides the spinner that a pull started; on the first load it was not showing.
        mSwipeLayout.setRefreshing(false);
    }

    public void clearData() {
        // Needed before onLoad on refresh, since refreshPullData only appends and would otherwise
        // list each date twice.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<String> cur) {
        if (cur != null && cur.size() >= 1) {
            mAdapter.addAll(cur);
        }

    }

    View setHeadBtn;

    private View getHeaderView(ViewGroup root) {
        // The list is passed as root to supply layout params, with attachToRoot false because a
        // ListView throws when a child is added to it directly.
        return LayoutInflater.from(this).inflate(R.layout.topic_category_index_head, root, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_index_history_activity);

        desc= (TextView) findViewById(R.id.desc);

        mListView = (ListView) findViewById(R.id.xListView);

        mAdapter = new HistoryReadIndexListAdapter(this, new ArrayList());


        View headerView=getHeaderView(mListView);
        // Added before setAdapter, which older platform versions require for header views.
        mListView.addHeaderView(headerView);
        TextView title= (TextView) headerView.findViewById(R.id.title);
        if (title!= null) {
            title.setText("仅包含最近一个月内容");
        }

        mListView.setAdapter(mAdapter);

        TextView titleText= (TextView) findViewById(R.id.titleText);
        if (menuName!= null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header. The wrapping adapter returns null for it because
                // addHeaderView(View) registers no data, so the null check ignores header taps.
                String date= (String) adapterView.getAdapter().getItem(i);

                if (date != null) {
                    Intent intent = new Intent(HistoryReadIndexActivity.this, HistoryReadListActivity.class);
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
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time the visit.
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
