/*
 * DrawerLayout that can send every touch to a Doodle instead of the drawer. While dispatch is set,
 * it intercepts each event before its children see it and passes the event to the doodle's
 * onTouchEvent, returning that result. While dispatch is off, drawer behaviour is unchanged.
 */
package com.tormevex.rtool.tuyatool;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyDrawerLayout extends DrawerLayout {
    private boolean dispatch;
    private Doodle doodle;

    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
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
            // setDoodle must be called before dispatch is turned on, because the doodle is used
            // here without a null check.
            return doodle.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setIsDispatch(boolean isDispatch) {
        this.dispatch = isDispatch;
    }

    public Doodle getDoodle() {
        return doodle;
    }

    public void setDoodle(Doodle doodle) {
        this.doodle = doodle;
    }
}
