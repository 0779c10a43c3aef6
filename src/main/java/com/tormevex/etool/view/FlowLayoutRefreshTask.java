/*
 * Runnable that calls refreshLayout on the FlowLayout it was given.
 */
package com.tormevex.etool.view;

class FlowLayoutRefreshTask implements Runnable {
    final FlowLayout flowLayout;

    FlowLayoutRefreshTask(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }

    public void run() {
        flowLayout.refreshLayout();
    }
}
