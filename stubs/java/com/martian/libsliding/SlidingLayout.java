/* Stand-in for the libsliding page slider, which no registry serves: pages turn through the adapter. */
package com.martian.libsliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.martian.libsliding.a.c;

/**
 * Shows one page of an adapter at a time. a() turns to the next page and b() to the previous one;
 * a horizontal swipe turns too (right to left for the next page), and a tap is handed to the tap
 * listener.
 */
public class SlidingLayout extends FrameLayout {

    /** Told of a tap on the page. */
    public interface b {
        void a(MotionEvent event);
    }

    private a_2 adapter;
    private c slider = new c();
    private b tapListener;
    private View currentPage;

    private final int touchSlop;
    private float downX;
    private float downY;
    private long downTime;
    private boolean swiping;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTapListener(b listener) {
        this.tapListener = listener;
    }

    /** Shows the adapter's current page. */
    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        removeAllViews();
        currentPage = null;
        show(false);
    }

    public void setSlider(c slider) {
        this.slider = slider;
    }

    /** Turns to the next page, if there is one. */
    public void a() {
        if (adapter != null && adapter.l()) {
            adapter.n();
            show(true);
        }
    }

    /** Turns to the previous page, if there is one. */
    public void b() {
        if (adapter != null && adapter.m()) {
            adapter.o();
            show(false);
        }
    }

    private void show(boolean forward) {
        View old = currentPage;
        currentPage = adapter.a(null, adapter.i());
        if (currentPage != null) {
            slider.slide(this, old, currentPage, forward);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swiping;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            downTime = ev.getEventTime();
            swiping = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - downX);
            if (!swiping && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                swiping = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            float moved = ev.getX() - downX;
            if (swiping) {
                swiping = false;
                super.dispatchTouchEvent(ev);
                if (moved < 0) {
                    a();
                } else {
                    b();
                }
                return true;
            }
            if (Math.abs(moved) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop
                    && ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()
                    && tapListener != null) {
                super.dispatchTouchEvent(ev);
                tapListener.a(ev);
                return true;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            swiping = false;
            break;
        default:
            break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
