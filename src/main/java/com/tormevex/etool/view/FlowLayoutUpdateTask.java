/*
 * Runnable that runs only updateLayout, without the refreshLayout step that
 * FlowLayoutUpdateAllTask adds.
 */
package com.tormevex.etool.view;

class FlowLayoutUpdateTask implements Runnable {
    final FlowLayout flowLayout;

    FlowLayoutUpdateTask(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }

    public void run() {
        flowLayout.updateLayout();
    }
}
