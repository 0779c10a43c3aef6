/*
 * Drags the floating button's overlay window and tells a drag apart from a tap. Down clears the
 * moved flag and returns false so the button's click handling still runs. Each move repositions
 * the window through the service's WindowManager. Up returns moved, which consumes the gesture
 * after a drag so no click fires.
 */
package com.tormevex.rtool.tuyatool;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.tormevex.etool.R;

class FloatTouchListener implements View.OnTouchListener {
    boolean moved;
    final FloatViewService service;

    FloatTouchListener(FloatViewService tuyaService) {
        this.service = tuyaService;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.floatButton.setBackgroundResource(R.drawable.yejian);
                moved = false;
                return false;
            case MotionEvent.ACTION_UP:
                service.floatButton.setBackgroundResource(R.drawable.yejian);
                // 移动过为拖动，否则为单击
                return moved;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // These offsets centre the button on the finger. With the right and bottom gravity
                // that FloatViewService sets, the two ifs below replace them with distances from
                // the right and bottom edges, and the bottom branch drops the 75-pixel shift.
                // Example: screen width 1080, rawX 900 and button width 100 give x = 1080 - 900 -
                // 50 = 130.
                service.layoutParams.x = (int) event.getRawX() - service.floatButton.getMeasuredWidth() / 2;
                service.layoutParams.y = (int) event.getRawY() - service.floatButton.getMeasuredHeight() / 2 - 75;
                // With right/bottom gravity the offsets count from the right/bottom screen edge.
                DisplayMetrics metrics = v.getResources().getDisplayMetrics();
                int gravity = Gravity.getAbsoluteGravity(service.layoutParams.gravity, v.getLayoutDirection());
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    service.layoutParams.x = metrics.widthPixels - (int) event.getRawX() - service.floatButton.getMeasuredWidth() / 2;
                }
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    service.layoutParams.y = metrics.heightPixels - (int) event.getRawY() - service.floatButton.getMeasuredHeight() / 2;
                }
                service.windowManager.updateViewLayout(service.floatView, service.layoutParams);     //刷新显示 更新窗口的位置
                return true;
        }
        return false;
    }
}
