/* Stand-in for the SwipeBackLayout library, which no registry serves: a support FragmentActivity that closes on a swipe from its left edge. */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * A FragmentActivity that the user can close by swiping right from the left edge of the screen,
 * over at least a third of its width. Other touches go to the views as usual.
 */
public class SwipeBackActivity extends FragmentActivity {

    private static final int EDGE_DP = 20;

    private boolean tracking;
    private float downX;
    private float downY;

    /**
     * Nothing moves during the drag and the activity only closes on lift, whereas SwipeBackLayout
     * slides it with the finger over the one beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            tracking = ev.getX() <= EDGE_DP * getResources().getDisplayMetrics().density;
            downX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (tracking) {
                tracking = false;
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                if (dx > getWindow().getDecorView().getWidth() / 3f && dx > dy) {
                    finish();
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
