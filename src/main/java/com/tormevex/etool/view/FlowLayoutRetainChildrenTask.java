/*
 * Trims a FlowLayout to the children of its first lineCount lines. It sums the per-line counts in
 * lineChildCounts to find how many leading children to keep, then removes all views and adds the
 * kept ones back in their old order.
 */
package com.tormevex.etool.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class FlowLayoutRetainChildrenTask implements Runnable {
    final FlowLayout flowLayout;

    private final int lineCount;

    FlowLayoutRetainChildrenTask(FlowLayout flowLayout, int lineCount) {
        this.flowLayout = flowLayout;
        this.lineCount = lineCount;
    }

    public void run() {
        int lines = lineCount;
        // Clamps the request to the lines recorded, so asking for 5 lines when 3 exist keeps all
        // 3; a zero or negative count keeps nothing.
        if (lineCount > flowLayout.lineChildCounts.size()) {
            lines = flowLayout.lineChildCounts.size();
        }
        int keepCount = 0;
        for (int i = 0; i < lines; i++) {
            keepCount += flowLayout.lineChildCounts.get(i);
        }

        // The kept views are collected before removeAllViews, because getChildAt can no longer
        // reach them afterwards.
        List<View> childrenToKeep = new ArrayList<View>();
        for (int i = 0; i < keepCount; i++) {
            childrenToKeep.add(flowLayout.getChildAt(i));
        }
        flowLayout.removeAllViews();
        for (View v: childrenToKeep) {
            flowLayout.addView(v);
        }
    }
}
