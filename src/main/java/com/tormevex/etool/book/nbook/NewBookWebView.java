/*
 * Adapts BookWebView to NewBookBrowserActivity. Word catching is on only while that activity's
 * catchWordMode flag is set. smoothScrollToNew turns a start position and a distance into the
 * start and end that animateScroll takes.
 */
package com.tormevex.etool.book.nbook;

import android.content.Context;
import android.util.AttributeSet;

import com.tormevex.etool.book.BookWebView;

/**
 * The paged chapter view of NewBookBrowserActivity. Words are caught only while that reader is in
 * word-catching mode, and a drag can be finished from the dragged position.
 */
public class NewBookWebView extends BookWebView {

    /**
     * Lets callers supply a listener with just success(); the default onSuccess forwards
     * BookWebView's callback to it.
     */
    public interface SuccessListener extends BookWebView.SuccessListener {
        void success();

        @Override
        default void onSuccess() {
            success();
        }
    }

    public NewBookWebView(Context context) {
        super(context);
    }

    public NewBookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSuccessListener(SuccessListener successListener) {
        super.setSuccessListener(successListener);
    }

    /** Animates the scroll from fromX by dx (and to dy vertically). */
    public void smoothScrollToNew(int fromX, int dx, int dy) {
        // For example fromX 1080 and dx -1080 animate the scroll from 1080 to 0.
        animateScroll(fromX, fromX + dx, dy);
    }

    @Override
    protected boolean isCatchWordMode() {
        // Any other host activity, or a null act, gives false, since instanceof is false for null.
        return act instanceof NewBookBrowserActivity && ((NewBookBrowserActivity) act).catchWordMode;
    }
}
