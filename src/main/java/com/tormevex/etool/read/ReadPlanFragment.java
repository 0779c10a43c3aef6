/*
 * Shows the reading home screen: a ListView of reading history whose header holds totals, three
 * line charts, a daily line and two links that swap in other fragments. Loading runs through
 * onLoad, which fills the header stats and charts, shows the daily line from the local store and
 * then from a request, passes the history list to the adapter, and stops the swipe spinner. onLoad
 * is reached on the first onResume, on each swipe refresh, and whenever the fragment becomes
 * visible after its views exist. The header views come from getHeaderView inside onCreateView, and
 * onLoad needs them.
 */
package com.tormevex.etool.read;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.tormevex.etool.R;
import com.tormevex.etool.RequestFinishExecutor;
import com.tormevex.etool.chart.ChartUtil;
import com.tormevex.etool.chart.LineChartHelper;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.SpanUtils;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadPlanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView desc;
    private ListView mListView;
    ReadPlanAdapter mAdapter;
    /**
     * Stays true until the first onResume, so the automatic load happens once; later loads come
     * from swipe refresh or a visibility change.
     */
    private boolean firstFlag = true;

    private LineChart lineChart;
    private LineChart lineChart2;
    private LineChart lineChart3;

    private TextView readNumText;
    private TextView dayText;
    private TextView lookUpText;
    private TextView dailyLineText;
    private TextView detailBtn;
    private TextView moreBtn;

    private View headerView;

    private View historyLabel;
    private View deleteHistoryBtn;

    View setHeadBtn;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Last daily-line article shown in the header, replaced by each refreshDailyLineView call.
     */
    TataActicle dailyLine;
    private String menuName;
    private Long menuId;

    /**
     * This can be called before the views exist; the headerView check skips the load then, since
     * onLoad touches header and list views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && headerView != null) {
            onLoad();
        }
    }

    /**
     * Runs stats and charts first, then the daily line, then the history list. The spinner is
     * turned off at the end because every step except the daily-line request finishes
     * synchronously here.
     */
    void onLoad() {
        initStat();
        refreshDailyLine();

        List<ReadActicle> historys = ReadDataMan.getReadDataMan().listHistorys();
        refreshPullData(historys);
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Shows the history label and clear button only when there is at least one entry; a null or
     * empty list hides both.
     */
    public void refreshPullData(List<ReadActicle> historys) {
        if (historys == null || historys.size() < 1) {
            deleteHistoryBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            deleteHistoryBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }

        mAdapter.addAll(historys);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.read_list_index, container, false);
        desc = (TextView) view.findViewById(R.id.desc);
        mListView = (ListView) view.findViewById(R.id.xListView);
        // The adapter starts empty, and rows arrive later through refreshPullData.
        mAdapter = new ReadPlanAdapter(getActivity(), new ArrayList<>());
        // The header is added before setAdapter so the ListView wraps the adapter with header
        // support.
        headerView = getHeaderView(mListView);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        if (menuName != null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions include the header row, so list position 1 is adapter item 0. Any
                    // exception while resolving or opening the item is swallowed, and the tap does
                    // nothing.
                    ReadActicle ra = mAdapter.getItem(position - 1);
                    if (ra != null)
                        ReadContentActivity.startRomance(ra.getArticleId(), ra.getId(), ReadPlanFragment.this.getActivity());
                } catch (Exception e) {

                }
            }
        });
        historyLabel = view.findViewById(R.id.historyLabel);
        deleteHistoryBtn = view.findViewById(R.id.deleteHistoryBtn);
        // Deletes every stored history entry one by one through deleteClock, then empties the
        // adapter and hides the section without reloading.
        deleteHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ReadActicle> historys = ReadDataMan.getReadDataMan().listHistorys();
                if (historys != null && historys.size() > 0) {
                    for (ReadActicle readActicle : historys) {
                        ReadDataMan.getReadDataMan().deleteClock(readActicle);
                    }
                }
                mAdapter.clearAll();
                deleteHistoryBtn.setVisibility(View.GONE);
                historyLabel.setVisibility(View.GONE);
            }
        });

        // Pull-to-refresh calls onRefresh, which reruns onLoad.
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    private View getHeaderView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with the list as parent for its layout params but not attached, because
        // addHeaderView attaches it.
        View specialView = inflater.inflate(R.layout.read_plan_head, parent, false);

        lineChart = (LineChart) specialView.findViewById(R.id.line_chart);
        lineChart2 = (LineChart) specialView.findViewById(R.id.line_chart2);
        lineChart3 = (LineChart) specialView.findViewById(R.id.line_chart3);

        readNumText = (TextView) specialView.findViewById(R.id.readNumText);
        dayText = (TextView) specialView.findViewById(R.id.dayText);
        lookUpText = (TextView) specialView.findViewById(R.id.lookUpText);
        dailyLineText = (TextView) specialView.findViewById(R.id.dailyLineText);
        detailBtn = (TextView) specialView.findViewById(R.id.detailBtn);
        moreBtn = (TextView) specialView.findViewById(R.id.moreBtn);

        detailBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        FontUtil.applyFont(dailyLineText);

        // Replaces the whole main container with the statistics screen. The back-stack entry lets
        // Back return here, playing the pop animations on the way.
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadStatFragment readStatFragment = new ReadStatFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.my_fragment_in, R.anim.my_fragment_out, R.anim.my_fragment_pop_in, R.anim.my_fragment_pop_out);
                transaction.replace(R.id.main_container, readStatFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Same transaction pattern as detailBtn, opening the daily-line list instead.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadDailyLineFragment readDailyLineFragment = new ReadDailyLineFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.my_fragment_in, R.anim.my_fragment_out, R.anim.my_fragment_pop_in, R.anim.my_fragment_pop_out);
                transaction.replace(R.id.main_container, readDailyLineFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return specialView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        if (this.firstFlag) {
            this.firstFlag = false;
            onLoad();
        }
    }

    private void refreshDailyLine() {
        // Shows the locally held first daily line at once, then requests a fresh list. The
        // callback overwrites the text if the request returns at least one article, and a null or
        // empty result keeps what is shown.
        List<TataActicle> tataActicleList = TataDataMan.getDataMan().getDailyLines();
        if (tataActicleList != null && tataActicleList.size() > 0) {
            refreshDailyLineView(tataActicleList.get(0));
        }
        TataDataMan.getDataMan().listDailyLines(new RequestFinishExecutor() {
            @Override
            public void finish(Object datas, Object status, Exception ex) {
                List<TataActicle> tataActicleList = (List<TataActicle>) datas;
                if (tataActicleList != null && tataActicleList.size() > 0) {
                    refreshDailyLineView(tataActicleList.get(0));
                }
            }
        });
    }

    void refreshDailyLineView(TataActicle newActicle) {
        this.dailyLine = newActicle;
        // An empty title keeps the previous text, although dailyLine is still replaced.
        if (!TextUtils.isEmpty(newActicle.getTitle())) {
            dailyLineText.setText(newActicle.getTitle());
        }
    }

    private void initChat() {

        Map<String, Object> datas = ReadDataMan.getReadDataMan().listRecentReadDay();

        // Draws recent reading days in the first chart. Value labels drop the fraction, so 3.7
        // shows as 3.
        LineChartHelper.styleChart(datas, lineChart, getActivity(), new ChartUtil.ValueFormatter() {
            @Override
            public String valueFormat(double val) {
                return "" + (int) val;
            }
        });
    }

    private void initChat2() {
        // Same chart setup for recent reading duration in the second chart.
        Map<String, Object> datas = ReadDataMan.getReadDataMan().listRecentReadDuration();

        LineChartHelper.styleChart(datas, lineChart2, getActivity(), new ChartUtil.ValueFormatter() {
            @Override
            public String valueFormat(double val) {
                return "" + (int) val;
            }
        });
    }

    private void initChat3() {
        // Same chart setup for recent word stats in the third chart.
        Map<String, Object> datas = ReadDataMan.getReadDataMan().listRecentWordStats();

        LineChartHelper.styleChart(datas, lineChart3, getActivity(), new ChartUtil.ValueFormatter() {
            @Override
            public String valueFormat(double val) {
                return "" + (int) val;
            }
        });
    }

    private void initStat() {
        try {
            int readCount = ReadDataMan.getReadDataMan().getTotalHistorySize();
            int readDay = ReadDataMan.getReadDataMan().getTotalReadDay();
            int lookUp = ReadDataMan.getReadDataMan().getWordsSize();

            // Each string is the number, a space and a unit character, so length minus 2 ends the
            // span right after the digits. For readCount 12, "12 篇" has length 4, and the span
            // covers indices 0 to 2, which is "12".
            String readCountStr = "" + readCount + " 篇";
            String readDayStr = "" + readDay + " 天";
            String lookUpStr = "" + lookUp + " 个";
            SpanUtils.setSpan(dayText, readDayStr, 0, readDayStr.length() - 2, 24);
            SpanUtils.setSpan(readNumText, readCountStr, 0, readCountStr.length() - 2, 24);
            SpanUtils.setSpan(lookUpText, lookUpStr, 0, lookUpStr.length() - 2, 24);

            // The charts are drawn only if all three counts load. An exception anywhere stops the
            // remaining steps and is swallowed, leaving later views as they were.
            initChat();
            initChat2();
            initChat3();
        } catch (Exception ex) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    Handler handler = new Handler();

    @Override
    public void onRefresh() {
        onLoad();
    }
}
