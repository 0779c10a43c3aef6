/*
 * Carries only an item's root view. fromViewBinder checks that both a view and a binder exist but
 * reads no ids from the binder, so any non-null pair yields a holder.
 */
package com.tormevex.etool.video;

import android.view.View;

/**
 * The item view a renderer fills, kept per view so a recycled view is not set up again.
 */
class NativeViewHolder {
    final View mainView;

    private NativeViewHolder(View mainView) {
        this.mainView = mainView;
    }

    /**
     * The holder of view, or null when there is no view or binder to fill it with.
     */
    static NativeViewHolder fromViewBinder(View view, ViewBinder viewBinder) {
        if (view == null || viewBinder == null) {
            return null;
        }
        return new NativeViewHolder(view);
    }
}
