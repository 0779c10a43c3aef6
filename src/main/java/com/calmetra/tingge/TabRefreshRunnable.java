/*
 * Runnable that asks Tabhome to refresh its play animation when run.
 */
package com.calmetra.tingge;

class TabRefreshRunnable implements Runnable {
    final Tabhome tabhome;

    TabRefreshRunnable(Tabhome activity) {
        this.tabhome = activity;
    }

    @Override
    public void run() {
        tabhome.updatePlayAnimation();
    }
}
