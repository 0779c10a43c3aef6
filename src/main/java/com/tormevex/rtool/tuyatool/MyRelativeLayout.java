/*
 * RelativeLayout with the same switchable touch routing as MyDrawerLayout: while dispatch is on,
 * every touch is taken from the children and passed to the Doodle's onTouchEvent, and its return
 * value is reported back.
 */
package com.tormevex.rtool.tuyatool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    private boolean dispatch;
    private Doodle doodle;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dispatch) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dispatch) {
            // Requires setDoodle first, because with dispatch on and no doodle this call fails.
            // With dispatch off, the children and the layout handle touches normally.
            return doodle.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setDispatch(boolean isDispatch) {
        this.dispatch = isDispatch;
    }

    public void setDoodle(Doodle doodle) {
        this.doodle = doodle;
    }
}
