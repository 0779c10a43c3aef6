package com.tormevex.publish.view;

import android.media.MediaRecorder;

import com.youdao.ysdk.audiorecord.AudioRecorder;

/**
 * Events of the underlying audio recorder: when it reaches its longest allowed length the
 * recording is stopped on the main thread.
 */
class RecordInfoListener implements AudioRecorder.OnInfoListener {
	final PublishAudioRecorder recorder;

	RecordInfoListener(PublishAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onInfo(AudioRecorder audioRecorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			recorder.handler.post(new StopRecordRunnable(recorder));
		}
	}
}
