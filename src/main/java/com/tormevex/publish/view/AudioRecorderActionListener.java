package com.tormevex.publish.view;

/**
 * Events of a PublishAudioRecorder, under its top-level name: the same listener as
 * PublishAudioRecorder.AudioRecorderActionListener, which declares the methods.
 */
public interface AudioRecorderActionListener extends PublishAudioRecorder.AudioRecorderActionListener {
}
