/*
 * Shows the spoken-practice home page: a list header with three line charts, three summary counts
 * and a daily line, above a list of practice history. onLoad is the single refresh path. It
 * recomputes stats and charts, refreshes the daily line and refills the history, and it runs from
 * the first onResume, from setUserVisibleHint once the header exists, from a pull to refresh and
 * after either delete dialog is confirmed. onCreateView must run before onLoad, because onLoad
 * uses the views and adapter it creates. The history list and counts come from KouyuDataMan, the
 * daily line from TataDataMan.
 */
package com.tormevex.etool.kouyu;

import android.os.Bundle;
import android.os.Handler;
import android.graphics.Paint;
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
import com.tormevex.etool.chart.LineChartHelper;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.SpanUtils;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class KouyuIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    KouyuPlanAdapter mAdapter;

    private View headerView;
    private TextView desc;
    private LineChart lineChart, lineChart2, lineChart3;

    private TextView readNumText;
    private TextView dayText;
    private TextView lookUpText;
    private SwipeRefreshLayout mSwipeLayout;
    private View historyLabel;
    private View deleteHistoryBtn;
    private Long menuId;
    private String menuName;

    private TextView dailyLineText;
    private TextView detailBtn;
    private TextView moreBtn;
    /**
     * The last daily-line article shown; the detail link opens it and does nothing while it is
     * still null.
     */
    TataActicle dailyLine;

    private ListView mListView;
    View setHeadBtn;
    Timer timer;
    /**
     * Makes onResume load only on the first resume; later reloads come from visibility changes,
     * pulls and deletes.
     */
    private boolean firstFlag = true;
    Handler handler = new Handler();

    private View getHeaderView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        // Inflated against the list so its layout params fit, but not attached; onCreateView adds
        // it as a list header.
        View view = inflater.inflate(R.layout.kouyu_index_head, container, false);

        lineChart = (LineChart) view.findViewById(R.id.line_chart);
        lineChart2 = (LineChart) view.findViewById(R.id.line_chart2);
        lineChart3 = (LineChart) view.findViewById(R.id.line_chart3);
        readNumText = (TextView) view.findViewById(R.id.readNumText);
        dayText = (TextView) view.findViewById(R.id.dayText);
        lookUpText = (TextView) view.findViewById(R.id.lookUpText);

        dailyLineText = (TextView) view.findViewById(R.id.dailyLineText);
        detailBtn = (TextView) view.findViewById(R.id.detailBtn);
        moreBtn = (TextView) view.findViewById(R.id.moreBtn);

        detailBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        FontUtil.applyFont(dailyLineText);

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailyLine != null) {
                    ListenForwardHelper.toLineActivity(getActivity(), dailyLine);
                }
            }
        });

        // The more link asks the hosting KouyuActivity to switch to page 1; the cast fails if the
        // fragment is hosted by any other Activity.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KouyuActivity) getActivity()).changePage(1);
            }
        });
        return view;
    }

    /**
     * Every step sits in one try block with an empty catch, so a failure in any count or chart
     * leaves the remaining texts and charts as they were.
     */
    private void initStat() {
        try {
            int avgScore = KouyuDataMan.getDataMan().listRecentTotalAvgKouyuScores();
            int readDays = KouyuDataMan.getDataMan().getPersistDays().size();
            int readTimes = KouyuDataMan.getDataMan().getKouyuSize();

            String avgScoreStr = avgScore + " 分";
            String readDayStr = readDays + " 天";
            String readTimesStr = readTimes + " 条";
            // Each string ends in a space and a one-character unit, so length() - 2 makes the span
            // cover just the number. For an average of 85, "85 分" has length 4 and the span runs
            // from 0 to 2.
            SpanUtils.setSpan(dayText, readDayStr, 0, readDayStr.length() - 2, 24);
            SpanUtils.setSpan(readNumText, avgScoreStr, 0, avgScoreStr.length() - 2, 24);
            SpanUtils.setSpan(lookUpText, readTimesStr, 0, readTimesStr.length() - 2, 24);

            initChat();
            initChat2();
            initChat3();
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The hint can arrive before onCreateView; a null header means there are no views yet,
            // and the first onResume does the load instead.
            if (headerView != null) {
                onLoad();
            }
        }
    }

    final void onLoad() {
        initStat();
        refreshDailyLine();
        refreshPullData(KouyuDataMan.getDataMan().listHistorys());
        // Stops the pull spinner once the local data is drawn; the daily-line request started just
        // before may still be running.
        mSwipeLayout.setRefreshing(false);
    }

    public void refreshPullData(List<ListenActicle> items) {
        // With a null or empty list the history label and clear-all button are hidden, but the
        // list is still handed to the adapter.
        if (items == null || items.size() < 1) {
            deleteHistoryBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            deleteHistoryBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }

        mAdapter.addAll(items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kouyu_index, container, false);
        desc = (TextView) view.findViewById(R.id.desc);

        mListView = (ListView) view.findViewById(R.id.xListView);
        mAdapter = new KouyuPlanAdapter(this.getActivity(), new ArrayList<ListenActicle>());

        // The header is added before setAdapter, as older ListView versions require. From then on
        // it holds position 0, so list positions are one ahead of adapter indexes.
        headerView = getHeaderView(mListView);
        mListView.addHeaderView(headerView);

        mListView.setAdapter(mAdapter);

        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        if (menuName != null) titleText.setText(menuName);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so only later rows map to item position - 1. A forward
                // type of 2 makes this fragment open the article screen itself.
                if (position > 0) {
                    ListenActicle item = mAdapter.getItem(position - 1);
                    if (item != null) {
                        int type = MainForwardHelper.forwardListenActicle(item, getActivity());
                        if (type == 2) {
                            KouyuActicleActivity.start(getActivity(), mAdapter.getItem(position - 1));
                        }
                    }
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header shift as a click; when the adapter yields no item, returning false
                // leaves the long press unhandled.
                final ListenActicle item = mAdapter.getItem(position - 1);
                if (item == null) return false;

                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除练习", "你确定要删除此收藏吗?");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // After the history entry is removed, onLoad reruns so the counts, charts
                        // and list reflect the deletion.
                        KouyuDataMan.getDataMan().removeHistory(item);
                        onLoad();
                    }
                });
                dialog.show();

                return true;
            }
        });

        historyLabel = view.findViewById(R.id.historyLabel);
        deleteHistoryBtn = view.findViewById(R.id.deleteHistoryBtn);
        deleteHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除操作", "你确定要删除所有收藏口语练习吗?");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // The clear-all path also reloads, which hides the label and button once
                        // the history is empty.
                        KouyuDataMan.getDataMan().removeAllHistory();
                        ToastUtils.show("已清除");
                        onLoad();
                    }
                });

                dialog.show();
            }
        });

        view.findViewById(R.id.indexRightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KouyuForwardHelper.toKouyuCourseActivity(getActivity());
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Pulling calls onRefresh, which simply runs onLoad.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The analytics page start here pairs with the page end in onPause under the same name.
        MobclickAgent.onPageStart("indexfragment");
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    private void refreshDailyLine() {
        // Any cached daily lines are shown at once, then the network reply replaces them with its
        // first article. A failed request leaves the cached one in place.
        List<TataActicle> cache = TataDataMan.getDataMan().getDailyLines();
        if (cache != null && cache.size() > 0) {
            refreshDailyLineView(cache.get(0));
        }

        TataDataMan.getDataMan().listDailyLines(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object requestObject, String failMsg) {

            }

            @Override
            public void onComplete(Object requestObject, Object recvObject) {
                List<TataActicle> actList = (List<TataActicle>) recvObject;

                if (actList != null && actList.size() > 0) {
                    refreshDailyLineView(actList.get(0));
                }
            }
        });
    }

    final void refreshDailyLineView(TataActicle act) {
        // The article is stored before the title check, so the detail link follows it even when an
        // empty title leaves the text view unchanged.
        dailyLine = act;
        if (!TextUtils.isEmpty(act.getTitle())) dailyLineText.setText(act.getTitle());
    }

    /**
     * Each of the three chart methods passes a KouyuDataMan series to LineChartHelper.styleChart
     * with a format that returns values unchanged and differs only in label. The first uses recent
     * practice stats, the second recent scores, the third recent reading days.
     */
    private void initChat() {
        LineChartHelper.styleChart(KouyuDataMan.getDataMan().listRecentKouyuStats(), lineChart, getActivity(), new LineChartHelper.LineFormat() {
            @Override
            protected String dataFormat(String dataStr) {
                return dataStr;
            }

            @Override
            public String getLabel() {
                return "人数";
            }
        });
    }

    private void initChat2() {
        LineChartHelper.styleChart(KouyuDataMan.getDataMan().listRecentKouyuScores(), lineChart2, getActivity(), new LineChartHelper.LineFormat() {
            @Override
            protected String dataFormat(String dataStr) {
                return dataStr;
            }

            @Override
            public String getLabel() {
                return "人数";
            }
        });
    }

    private void initChat3() {
        LineChartHelper.styleChart(KouyuDataMan.getDataMan().listRecentReadDay(), lineChart3, getActivity(), new LineChartHelper.LineFormat() {
            @Override
            protected String dataFormat(String dataStr) {
                return dataStr;
            }

            @Override
            public String getLabel() {
                return "天";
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
