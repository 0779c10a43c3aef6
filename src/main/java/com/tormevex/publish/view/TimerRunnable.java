package com.tormevex.publish.view;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One tick of the recording timer, run every second on the recorder's scheduler thread: it
 * stores the length recorded so far and hands the seconds to the main thread.
 */
class TimerRunnable implements Runnable {
	final PublishAudioRecorder recorder;
	private final AtomicInteger count;

	TimerRunnable(PublishAudioRecorder recorder, AtomicInteger count) {
		this.recorder = recorder;
		this.count = count;
	}

	@Override
	public void run() {
		int seconds = count.getAndIncrement();
		recorder.setRecordLengthInMillis(seconds * 1000L);
		recorder.handler.obtainMessage(RecorderHandler.MSG_TICK, seconds, 0).sendToTarget();
	}
}
