package com.tormevex.publish.view;

/**
 * Stops the recorder's recording; posted a moment after the finger lifts.
 */
class StopRecordRunnable implements Runnable {
	final PublishAudioRecorder recorder;

	StopRecordRunnable(PublishAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.stopRecording();
	}
}
