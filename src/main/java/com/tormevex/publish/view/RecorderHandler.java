package com.tormevex.publish.view;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.publish.PublishResources;

/**
 * Runs the recorder's timer ticks on the main thread: message MSG_TICK carries the seconds
 * recorded so far in arg1; it shows them and stops the recording once the progress bar's
 * maximum (the longest recording allowed) is reached.
 */
class RecorderHandler extends Handler {
	static final int MSG_TICK = 1;

	final PublishAudioRecorder recorder;

	RecorderHandler(PublishAudioRecorder recorder) {
		super();
		this.recorder = recorder;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_TICK || !recorder.isRecordingActive()) {
			return;
		}
		int seconds = msg.arg1;
		TextView timeText = (TextView) recorder.findViewById(PublishResources.IdRes.tv_record_time);
		ProgressBar progressBar = (ProgressBar) recorder.findViewById(PublishResources.IdRes.pbar_record);
		timeText.setText(String.format("%s\"", seconds));
		progressBar.setProgress(seconds);
		if (seconds >= progressBar.getMax()) {
			recorder.stopRecording();
		}
	}
}
