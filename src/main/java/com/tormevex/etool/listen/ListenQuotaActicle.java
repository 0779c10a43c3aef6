package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;

import java.util.Map;

/**
 * The listening statistics: articles listened to, days with listening, and the count of each of
 * the last seven days.
 */
public class ListenQuotaActicle extends EToolActivity {

    public static void open(Activity activity, String typeName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ListenQuotaActicle.class);
        intent.putExtra("typeName", typeName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ListenViews.screen(this, "听力统计");
        ListenDataMan dataMan = ListenDataMan.getListenDataMan();
        addLine(root, "累计收听 " + dataMan.getTotalHistorySize() + " 篇", 20);
        addLine(root, "收听天数 " + dataMan.getTotalReadDay() + " 天", 20);
        addLine(root, "最近七天", 16);
        Map<String, Object> days = dataMan.listRecentListenDay();
        for (int i = 6; i >= 0; i--) {
            String label = i == 6 ? "今天" : (6 - i) + "天前";
            addLine(root, label + "：" + days.get(String.valueOf(i)) + " 篇", 16);
        }
        setContentView(root);
    }

    private void addLine(LinearLayout root, String text, int sp) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        line.setTextColor(0xff333333);
        int pad = ListenViews.dp(this, 16);
        line.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(line);
    }
}
