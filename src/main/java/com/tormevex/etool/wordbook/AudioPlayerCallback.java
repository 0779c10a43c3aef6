package com.tormevex.etool.wordbook;

/**
 * Told when a clip of AudioMgr starts and when it stops.
 */
public interface AudioPlayerCallback {
    void start(int... params);

    void stop(int... params);
}
