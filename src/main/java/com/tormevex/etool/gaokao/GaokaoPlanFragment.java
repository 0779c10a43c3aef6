/*
 * Builds the study-plan tab: a header with totals for listening, study days and remembered words,
 * two line charts and a daily line, above a list backed by GaokaoReadListAdapter. reloadAll is the
 * single refresh path. It runs on the first resume, whenever the tab becomes visible after its
 * views exist, on swipe-to-refresh and after history is cleared. It recomputes the stats and
 * charts, redraws the daily line and stops the refresh spinner. The daily line is drawn from cache
 * first, then replaced by PlanDailyLinesCallback when the network answers.
 */
package com.tormevex.etool.gaokao;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.tormevex.etool.R;
import com.tormevex.etool.chart.LineChartHelper;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.SpanUtils;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.read.ReadDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GaokaoPlanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private GaokaoReadListAdapter planAdapter;
    View headerRoot;
    private TextView descText;
    private View deleteHistoryBtn;

    private SwipeRefreshLayout refreshLayout;
    private TextView detailBtn;
    private TextView moreBtn;

    private TextView dailyLineText;

    private Long lastId;
    private String title;

    private ListView listView;

    private boolean firstResume = true;

    Handler handler = new Handler();

    private LineChart readChart;
    private LineChart listenChart;
    private View headView;
    private TextView readNumText;
    private TextView dayText;
    private TextView lookUpText;
    private View historyLabel;

    public GaokaoPlanFragment() {
    }

    /**
     * Only finds and styles the header views; refreshStats and loadDailyLine fill in their data
     * later.
     */
    private View createHeadView(ViewGroup container) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.gaokao_plan_head, container, false);

        readChart = (LineChart) root.findViewById(R.id.line_chart);
        listenChart = (LineChart) root.findViewById(R.id.line_chart2);
        readNumText = (TextView) root.findViewById(R.id.readNumText);
        dayText = (TextView) root.findViewById(R.id.dayText);
        lookUpText = (TextView) root.findViewById(R.id.lookUpText);
        dailyLineText = (TextView) root.findViewById(R.id.dailyLineText);
        detailBtn = (TextView) root.findViewById(R.id.detailBtn);
        moreBtn = (TextView) root.findViewById(R.id.moreBtn);

        detailBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        FontUtil.applyFont(dailyLineText);

        detailBtn.setOnClickListener(new GaokaoPlanBaikeClickListener(this));
        moreBtn.setOnClickListener(new GaokaoPlanDailyClickListener(this));

        return root;
    }

    private void refreshStats() {
        // Any exception is swallowed, so a failure part way through leaves the later views, charts
        // included, as they were.
        try {
            int listenNum = ListenDataMan.getListenDataMan().getTotalHistorySize();
            int day = ListenDataMan.getListenDataMan().getTotalReadDay();

            int wordNum = GaokaoDataMan.getInstance().getRememberCount();
            String listenNumStr = listenNum + " 篇";
            String dayStr = day + " 天";
            String wordNumStr = wordNum + " 个";

            // Each value is styled from index 0 up to length-2, which covers the number alone. For
            // example, "12 篇" is 4 characters and the range is 0 to 2.
            SpanUtils.styleSpan(dayText, dayStr, 0, dayStr.length() - 2, 24);
            SpanUtils.styleSpan(readNumText, listenNumStr, 0, listenNumStr.length() - 2, 24);
            SpanUtils.styleSpan(lookUpText, wordNumStr, 0, wordNumStr.length() - 2, 24);

            loadListenChart();
            loadReadChart();
        }catch (Exception e){}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // headView is set in onCreateView, so a hint that arrives before the views exist is
        // ignored; reloadAll needs refreshLayout.
        if (isVisibleToUser && headView != null) {
            reloadAll();
        }
    }

    /**
     * Runs stats and charts, then the daily line, then the history views, and then stops the
     * spinner. The spinner stops before the daily-line request answers.
     */
    final void reloadAll() {
        refreshStats();
        loadDailyLine();
        hideHistoryViews(ReadDataMan.getReadDataMan().listHistorys());
        refreshLayout.setRefreshing(false);
    }

    /**
     * Hides the delete button and the history label every time, whatever datas holds.
     */
    public void hideHistoryViews(List<ReadActicle> datas) {
        deleteHistoryBtn.setVisibility(View.GONE);
        historyLabel.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gaokao_plan_index, container, false);

        descText = (TextView) root.findViewById(R.id.desc);
        listView = (ListView) root.findViewById(R.id.xListView);
        planAdapter = new GaokaoReadListAdapter(getActivity(), new ArrayList<>());

        headView = createHeadView(listView);
        listView.addHeaderView(headView);

        listView.setAdapter(planAdapter);
        TextView titleText = (TextView) root.findViewById(R.id.titleText);
        if (title != null) {
            titleText.setText(title);
        }

        listView.setOnItemClickListener(new PlanItemClickListener(this));

        historyLabel = root.findViewById(R.id.historyLabel);
        deleteHistoryBtn = root.findViewById(R.id.deleteHistoryBtn);
        deleteHistoryBtn.setOnClickListener(new PlanClearHistoryListener(this));

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        return root;
    }

    Timer refreshTimer;

    @Override
    public void onResume() {
        super.onResume();
        // Records the page under the name indexfragment, the same name the index fragment uses;
        // onPause ends it.
        MobclickAgent.onPageStart("indexfragment");
        // Only the first resume reloads here. Later showings rely on setUserVisibleHint and
        // refresh.
        if (firstResume) {
            firstResume = false;
            reloadAll();
        }
    }

    TataActicle dailyLine;

    private void loadDailyLine() {

        // A cached line is shown at once when one exists, then a fresh list is requested, and the
        // callback shows its first entry.
        List<TataActicle> lines = TataDataMan.getDataMan().getDailyLines();

        if (lines != null && lines.size() > 0) {
            showDailyLine(lines.get(0));

        }

        TataDataMan.getDataMan().listDailyLines(new PlanDailyLinesCallback(this));
    }

    /**
     * Keeps the article even when its title is empty, in which case the old text stays. acticle
     * must not be null.
     */
    public void showDailyLine(TataActicle acticle) {
        dailyLine = acticle;
        if (!TextUtils.isEmpty(acticle.getTitle())) {
            dailyLineText.setText(acticle.getTitle());
        }
    }

    private void loadListenChart() {
        // Draws recent listening days into readChart, the view with id line_chart.
        LineChartHelper.styleChart(ListenDataMan.getListenDataMan().listRecentListenDay(), readChart, getActivity(), new PlanListenChartListener(this));
    }

    private void loadReadChart() {
        // Draws recent word statistics into listenChart, the view with id line_chart2.
        LineChartHelper.styleChart(GaokaoDataMan.getInstance().getRecentWordStats(), listenChart, getActivity(), new PlanChartSelectListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        reloadAll();
    }

}
