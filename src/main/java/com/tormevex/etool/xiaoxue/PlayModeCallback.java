/*
 * Applies a loop mode chosen by PlayModeClickListener to the activity's anchor view, as a
 * BackgroundRunner task; the mode is fixed when the task is built.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.util.BackgroundRunner;

class PlayModeCallback implements BackgroundRunner.BackgroundTask {
    final PlayModeClickListener playModeClickListener;
    private final int mode;

    @Override
    public void background() {
        playModeClickListener.activity.anchorView.setLoopMode(mode);
    }

    PlayModeCallback(PlayModeClickListener playModeClickListener, int mode) {
        this.playModeClickListener = playModeClickListener;
        this.mode = mode;
    }
}
