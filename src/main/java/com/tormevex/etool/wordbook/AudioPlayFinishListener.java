package com.tormevex.etool.wordbook;

/**
 * Told, with the clip's address, when a clip of AudioMgr has finished (or could not be played).
 */
public interface AudioPlayFinishListener {
    void onPlayFinished(String mp3Path);
}
