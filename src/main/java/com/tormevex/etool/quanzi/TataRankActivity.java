/*
 * Shows three rank counts and three line charts, all read from the KouyuDataMan singleton. On the
 * first resume a burst of delayed tasks calls initStat, which reads the three counts and passes
 * them to incrementToStat. That method writes each count into its TextView and then rebuilds the
 * three charts. The views looked up in onCreate must exist before any of this runs. Every read and
 * draw is wrapped in a catch-all, so a thrown exception is dropped and the screen keeps whatever
 * it already showed.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.chart.LineChartHelper;
import com.tormevex.etool.util.TextSpanHelper;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class TataRankActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LineChart lineChart,lineChart2,lineChart3;
    private boolean firstFlag = true;
    private TextView readNumText;
    private TextView dayText;
    private TextView lookUpText;
    View setHeadBtn;
    Timer timer;
    Handler handler = new Handler();

    /**
     * Reads the three figures in the order incrementToStat expects: recent total average score,
     * persist-day count, then kouyu size. If any read throws, the whole update is skipped.
     */
    private void initStat() {
        try {
            incrementToStat(KouyuDataMan.getDataMan().listRecentTotalAvgKouyuScores(),
                    KouyuDataMan.getDataMan().getPersistDays().size(),
                    KouyuDataMan.getDataMan().getKouyuSize()
            );
        } catch (Exception ex) {

        }
    }

    final void incrementToStat(int readNum, int dayNum, int lookupNum) {
        try {
            final String readStr = readNum + " 名";
            final String dayStr = dayNum + " 名";
            final String lookupStr = lookupNum + " 名";
            // The span runs from 0 to length minus 2, so it covers only the number and leaves out
            // the trailing space and 名. For 12 the text is "12 名", length 4, so the span covers
            // "12".
            TextSpanHelper.setSpan(dayText, dayStr, 0, dayStr.length() - 2, 40);
            TextSpanHelper.setSpan(readNumText, readStr, 0, readStr.length() - 2, 40);
            TextSpanHelper.setSpan(lookUpText, lookupStr, 0, lookupStr.length() - 2, 40);
            // The charts are rebuilt only after all three texts are set. If a span call throws,
            // the charts are not redrawn this round.
            initChat();
            initChat2();
            initChat3();
        } catch (Exception ex) {

        }
    }

    /**
     * Posts eleven runs of initStat to the main-thread handler, at delays of 0, 200, 400 and so on
     * up to 2000 ms. The screen is therefore redrawn from current data eleven times over about two
     * seconds.
     */
    private void automateToStat() {
        for (int i = 0; i <= 10; i++) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initStat();
                }
            }, i * 200);
        }
    }

    private void onLoad() {
        initStat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tata_rank_index);
        lineChart = (LineChart) this.findViewById(R.id.line_chart);
        lineChart2 = (LineChart) this.findViewById(R.id.line_chart2);
        lineChart3 = (LineChart) this.findViewById(R.id.line_chart3);
        readNumText = (TextView) this.findViewById(R.id.readNumText);
        dayText = (TextView) this.findViewById(R.id.dayText);
        lookUpText = (TextView) this.findViewById(R.id.lookUpText);


    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        // firstFlag limits the timed burst to the first resume. Returning to the screen later does
        // not re-read the data.
        if (firstFlag) {
            firstFlag = false;
            automateToStat();
        }
    }

    //折线图
    private void initChat() {
        LineChartHelper.styleChart(KouyuDataMan.getDataMan().listRecentKouyuStats(), lineChart, this, new FormattedStringCallback() {
            @Override
            public String getFormattedValue(float value) {
                // Labels are the plain float text, so a value of 3 is shown as "3.0".
                return value + "";
            }
        });
    }
    //折线图
    private void initChat2() {
        LineChartHelper.styleChart(KouyuDataMan.getDataMan().listRecentKouyuScores(), lineChart2, this, new FormattedStringCallback() {
            @Override
            public String getFormattedValue(float value) {
                return value + "";
            }
        });
    }
    //折线图
    private void initChat3() {
        LineChartHelper.styleChart(KouyuDataMan.getDataMan().listRecentReadDay(), lineChart3, this, new FormattedStringCallback() {
            @Override
            public String getFormattedValue(float value) {
                return value + "";
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    /**
     * A refresh gesture reads the data once through onLoad, without the timed burst.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }
}
