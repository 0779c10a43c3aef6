/*
 * Runnable that runs updateLayout and then refreshLayout on its FlowLayout, in that order.
 */
package com.tormevex.etool.view;

class FlowLayoutUpdateAllTask implements Runnable {
    final FlowLayout flowLayout;

    FlowLayoutUpdateAllTask(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }

    public void run() {
        flowLayout.updateLayout();
        flowLayout.refreshLayout();
    }
}
