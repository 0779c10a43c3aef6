package com.tormevex.rtool.tuyatool;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.tormevex.etool.R;

/**
 * Drags the floating window and eats the click once the finger has moved.
 */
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
                // Returning false on DOWN lets the click listener still see the gesture.
                return false;
            case MotionEvent.ACTION_UP:
                service.floatButton.setBackgroundResource(R.drawable.yejian);
                // 移动过为拖动，否则为单击
                return moved;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                service.layoutParams.x = (int) event.getRawX() - service.floatButton.getMeasuredWidth() / 2;
                // Centres the button under the finger; the extra 75 is subtracted from y on top of
                // that.
                service.layoutParams.y = (int) event.getRawY() - service.floatButton.getMeasuredHeight() / 2 - 75;
                service.windowManager.updateViewLayout(service.floatView, service.layoutParams);     //刷新显示 更新窗口的位置
                return true;
        }
        return false;
    }
}
