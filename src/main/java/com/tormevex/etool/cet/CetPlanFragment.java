/*
 * Shows a study-plan screen whose list header holds counts for listen history, study days and
 * remembered words, two line charts and a daily line above a CetPlanAdapter list. onCreateView
 * builds the header and the list and finds every view that onLoad writes to, so it must run before
 * any load. onLoad runs on the first onResume, from setUserVisibleHint once the header exists, and
 * on pull-to-refresh. Each run refreshes the statistics and charts, shows the cached daily line
 * and then asks the network for a new one, sets the history controls' visibility, and stops the
 * refresh spinner.
 */
package com.tormevex.etool.cet;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.tormevex.etool.R;
import com.tormevex.etool.chart.ChartMarkerView;
import com.tormevex.etool.chart.LineChartHelper;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.SpanUtils;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.http.AbstractHttpUtil;
import com.tormevex.etool.http.HttpResult;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.read.ReadDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CetPlanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Long menuId;
    private ListView mListView;
    private CetPlanAdapter mAdapter;

    Handler handler = new Handler();
    /**
     * Limits onResume to loading once; later loads come from visibility changes or
     * pull-to-refresh.
     */
    private boolean firstFlag = true;
    /**
     * Used as the title text if it is non-null when onCreateView runs.
     */
    private String menuName;

    private SwipeRefreshLayout mSwipeLayout;
    private TextView desc;
    private LineChart lineChart;
    private LineChart lineChart2;
    private TextView readNumText;
    private TextView dayText;
    private TextView lookUpText;
    private TextView dailyLineText;
    private TextView detailBtn;
    private TextView moreBtn;
    /**
     * Last daily-line item passed to refreshDailyLineView.
     */
    TataActicle dailyLine;
    private View headerView;
    private View historyLabel;
    private View deleteHistoryBtn;
    View setHeadBtn;
    Timer timer;


    /**
     * Inflates against the list so layout parameters match, without attaching (false), and stores
     * the chart and text views in fields that initStat and refreshDailyLineView fill later.
     */
    private View getHeaderView(ViewGroup viewGroup) {
        View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.cet_plan_head, viewGroup, false);
        lineChart = (LineChart) rowView.findViewById(R.id.line_chart);
        lineChart2 = (LineChart) rowView.findViewById(R.id.line_chart2);

        readNumText = (TextView) rowView.findViewById(R.id.readNumText);

        dayText = (TextView) rowView.findViewById(R.id.dayText);

        lookUpText = (TextView) rowView.findViewById(R.id.lookUpText);

        dailyLineText = (TextView) rowView.findViewById(R.id.dailyLineText);

        detailBtn = (TextView) rowView.findViewById(R.id.detailBtn);
        moreBtn = (TextView) rowView.findViewById(R.id.moreBtn);

        // Paint.setFlags replaces the paint's whole flag set with UNDERLINE_TEXT_FLAG alone rather
        // than adding to it.
        detailBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        FontUtil.applyFont(dailyLineText);

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rowView;
    }

    private void initStat() {
        try {
            int sum = ListenDataMan.getListenDataMan().getTotalHistorySize();
            int dayNum = ListenDataMan.getListenDataMan().getTotalReadDay();
            int wcount = CetDataMan.getDataMan().getRememberedCount();

            // Each suffix is a space plus one character, so length() - 2 ends the span right after
            // the number: 12 gives "12 篇" with the span covering "12".
            String sumStr = sum + " 篇";
            String dayNumStr = dayNum + " 天";
            String wCountStr = wcount + " 个";


            SpanUtils.setSpanText(dayText, dayNumStr, 0, dayNumStr.length() - 2, 24);
            SpanUtils.setSpanText(readNumText, sumStr, 0, sumStr.length() - 2, 24);
            SpanUtils.setSpanText(lookUpText, wCountStr, 0, wCountStr.length() - 2, 24);

            // The charts are drawn after the texts inside the same try, so an exception at any
            // step is swallowed and the views after it stay unfilled.
            initChat();
            initChat2();
        } catch (Exception e) {

        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // headerView is only set in onCreateView, so visibility changes before the view exists are
        // ignored.
        if (isVisibleToUser && headerView != null) {
            onLoad();
        }
    }



    /**
     * Every field used here (header views, history views, mSwipeLayout) comes from onCreateView
     * and must be set first.
     */
    final void onLoad() {
        initStat();
        refreshDailyLine();
        refreshPullData(ReadDataMan.getReadDataMan().listHistorys());
        // Stops the spinner at once, while the daily-line request started above may still be
        // running.
        mSwipeLayout.setRefreshing(false);
    }

    public void refreshPullData(List<ReadActicle> readActicles) {
        // A null or empty history hides both the history label and the delete button.
        if (readActicles == null || readActicles.size() < 1) {
            deleteHistoryBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            deleteHistoryBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cet_list_index, container, false);


        desc = (TextView) view.findViewById(R.id.desc);
        mListView = (ListView) view.findViewById(R.id.xListView);

        // The adapter starts with an empty list of its own.
        mAdapter = new CetPlanAdapter(getActivity(), new ArrayList<TataActicle>());
        headerView = getHeaderView(mListView);
        // Adds the header before setAdapter, since older ListView versions require headers to be
        // added first.
        mListView.addHeaderView(headerView);

        mListView.setAdapter(mAdapter);

        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        if (menuName != null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        // refreshPullData toggles these two views, so onLoad cannot run before they are found.
        historyLabel = view.findViewById(R.id.historyLabel);
        deleteHistoryBtn = view.findViewById(R.id.deleteHistoryBtn);
        deleteHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Pull-to-refresh calls onRefresh, which reruns onLoad.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

     private void refreshDailyLine() {
        // Shows the first cached item at once. When the request finishes, the cache is read again
        // and its first item shown; on error the cached text stays.
        List<TataActicle> tataActicles = TataDataMan.getDataMan().getDailyLines();
        if (tataActicles != null && tataActicles.size() > 0) {
            refreshDailyLineView(tataActicles.get(0));
        }

        TataDataMan.getDataMan().listDailyLines(new AbstractHttpUtil.HttpUtilListener() {
            @Override
            public void onFinish(int taskId, HttpResult result) {
                List<TataActicle> tataActicles = TataDataMan.getDataMan().getDailyLines();
                if (tataActicles != null && tataActicles.size() > 0) {
                    refreshDailyLineView(tataActicles.get(0));
                }
            }

            @Override
            public void onError(int taskId, int e, String error) {
            }
        });
    }

    final void refreshDailyLineView(TataActicle tataActicle) {
        // dailyLine is always updated, but an empty title leaves the previous text on screen.
        dailyLine = tataActicle;
        if (!TextUtils.isEmpty(tataActicle.getTitle())) {
            dailyLineText.setText(tataActicle.getTitle());
        }
    }

    private void initChat() {
        // Draws recent listen days into the first chart; the marker listener ignores selected
        // points.
        LineChartHelper.styleChart(ListenDataMan.getListenDataMan().listRecentListenDay(), lineChart, getActivity(),
                new ChartMarkerView.OnDataSetListener() {
            @Override
            public void onSetData(String day, int value) {
            }
        });
    }

    private void initChat2() {
        // Draws recent word statistics into the second chart with the same styling helper.
        LineChartHelper.styleChart(CetDataMan.getDataMan().listRecentWordStats(), lineChart2, getActivity(),
                new ChartMarkerView.OnDataSetListener() {
            @Override
            public void onSetData(String day, int value) {
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
