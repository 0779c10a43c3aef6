/*
 * Listener that CommentActivity passes when it plays a voice comment.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.wordbook.AudioPlayFinishListener;

/**
 * End of a voice comment played in CommentActivity; nothing on the screen depends on it.
 */
class VoicePlayListener implements AudioPlayFinishListener {
    final CommentActivity activity;

    VoicePlayListener(CommentActivity activity) {
        this.activity = activity;
    }

    /**
     * The path of the finished file is ignored and no state changes.
     */
    @Override
    public void onPlayFinished(String mp3Path) {
    }
}
