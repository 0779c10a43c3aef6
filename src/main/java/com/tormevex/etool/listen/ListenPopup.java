package com.tormevex.etool.listen;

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
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Base of the listening screens' pop-up panels: a dimmed full-screen window with a white panel at
 * the bottom that holds a title and rows. A tap on the dimmed part closes it.
 */
class ListenPopup {

    final Activity activity;
    final PopupWindow popupWindow;
    final LinearLayout panel;

    ListenPopup(Activity activity, String title) {
        this.activity = activity;
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x88000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ScrollView scroll = new ScrollView(activity);
        scroll.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(scroll, scrollParams);
        // the panel swallows taps so they do not reach the dimmed background
        scroll.setOnClickListener(null);
        scroll.setClickable(true);

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (title != null) {
            TextView titleView = newRow(title);
            titleView.setTextColor(0xff999999);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setClickable(false);
            panel.addView(titleView);
        }

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    TextView newRow(CharSequence text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(0xff333333);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(dp(48));
        row.setPadding(dp(16), dp(8), dp(16), dp(8));
        row.setClickable(true);
        return row;
    }

    /** Adds a row that runs action when tapped; closeOnClick closes the panel first. */
    TextView addRow(CharSequence text, final boolean closeOnClick, final Runnable action) {
        TextView row = newRow(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnClick) {
                    dismiss();
                }
                if (action != null) {
                    action.run();
                }
            }
        });
        View line = new View(activity);
        line.setBackgroundColor(0xffeeeeee);
        panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        panel.addView(row);
        return row;
    }

    public void showShare(View v, int offsetLeft, int offsetTop, int position) {
        if (activity.isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, offsetLeft, offsetTop);
        popupWindow.update();
    }

    void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
