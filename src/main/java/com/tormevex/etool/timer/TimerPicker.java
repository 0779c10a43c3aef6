/*
 * Builds the sleep-timer menu in code as a full-screen PopupWindow: a dimmed backdrop that
 * dismisses on tap, and a bottom panel with a title row and one row per entry of MINUTES. The row
 * whose minutes equal the current value gets a check mark and a highlight colour. Tapping a row
 * dismisses the window first, then reports the row's label and minutes to the listener set by
 * setItemClickListener, if there is one.
 */
package com.tormevex.etool.timer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Pop-up panel of the sleep timer: off, or stop after 10, 20, 30, 60 or 90 minutes. The current
 * choice is marked; a tap hands the choice (its label and minutes, 0 for off) to the listener.
 */
public class TimerPicker {

    /** A timer choice: its label and its minutes (0 switches the timer off). */
    public interface TimerItemClickListener {
        void itemClick(String name, int min);
    }

    /**
     * The order here is the order of the rows; 0 is the off entry and gets its own label.
     */
    private static final int[] MINUTES = {0, 10, 20, 30, 60, 90};

    private final Activity activity;
    private final PopupWindow popupWindow;
    private TimerItemClickListener itemClickListener;

    public TimerPicker(Activity activity, long minutes) {
        this.activity = activity;
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x88000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned at the end of the constructor, and this listener only
                // runs on a tap after the window is shown, by which time it is set.
                popupWindow.dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // The panel is clickable so taps on it are consumed and never reach the backdrop's dismiss
        // listener.
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView title = row("定时关闭");
        title.setTextColor(0xff999999);
        panel.addView(title);
        for (final int min : MINUTES) {
            final String name = min == 0 ? "不开启" : min + "分钟后";
            // The long current value is compared with each int, so a value not in MINUTES, such as
            // 45, leaves no row marked.
            TextView item = row((min == minutes ? "✓ " : "") + name);
            if (min == minutes) {
                item.setTextColor(0xffbe1029);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(name, min);
                    }
                }
            });
            panel.addView(item);
        }
        // The window is focusable and full-screen, so the backdrop covers the whole window and
        // receives taps around the panel.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent background drawable lets outside touches and back presses dismiss the
        // window on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    private TextView row(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(0xff333333);
        row.setGravity(Gravity.CENTER);
        // Converts 14dp to pixels for the current screen density, e.g. 28 pixels at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    public void setItemClickListener(TimerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void showShare(View v, int offsetLeft, int offsetTop, int position) {
        // Nothing is shown while the activity is finishing, since its window is going away.
        if (!activity.isFinishing()) {
            // NO_GRAVITY makes offsetLeft and offsetTop absolute window coordinates.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, offsetLeft, offsetTop);
        }
    }
}
