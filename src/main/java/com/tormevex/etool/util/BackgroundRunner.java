/*
 * Uses two executors: a cached pool, whose threads grow on demand, for the static calls, and a
 * single-thread executor owned by the shared instance for ordered work. Every task is wrapped so
 * that an exception is logged instead of ending the worker. run and runInBackground are aliases of
 * execute.
 */
package com.tormevex.etool.util;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. The static forms start each task at once on a shared pool;
 * ins().enqueue runs tasks one after another in the order they were queued. A failing task is
 * logged and does not stop the others.
 */
public class BackgroundRunner {

	/** Work to be done on a worker thread. */
	public interface BackgroundTask {
		void background();
	}

	/** getInput runs on a worker thread; its result is handed to onResult through a Handler. */
	public interface BackgroundCallback {
		Object getInput();

		void onResult(Object result);
	}

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final BackgroundRunner INSTANCE = new BackgroundRunner();

	/**
	 * One thread gives first-in, first-out order, so a queued task can rely on every task queued
	 * before it having finished.
	 */
	private final ExecutorService queue = Executors.newSingleThreadExecutor();

	public static BackgroundRunner ins() {
		return INSTANCE;
	}

	/** Queues the task behind the ones queued before it. */
	public void enqueue(BackgroundTask task) {
		queue.execute(wrap(task));
	}

	public static void execute(BackgroundTask task) {
		POOL.execute(wrap(task));
	}

	public static void run(BackgroundTask task) {
		execute(task);
	}

	public static void runInBackground(BackgroundTask task) {
		execute(task);
	}

	/** Calls callback.getInput() on a worker thread, then callback.onResult(input) on handler's thread. */
	public static void runAsync(final BackgroundCallback callback, final Handler handler) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				// If getInput throws, the exception is logged and onResult still runs, with null.
				Object input = null;
				try {
					input = callback.getInput();
				} catch (Exception e) {
					Log.w("BackgroundRunner", e);
				}
				final Object result = input;
				// The handler decides which thread runs onResult; a Handler on the main Looper
				// brings the result back to the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});
	}

	/**
	 * Catches Exception only; an Error still ends the worker thread, and the executor then starts
	 * a new one.
	 */
	private static Runnable wrap(final BackgroundTask task) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					task.background();
				} catch (Exception e) {
					Log.w("BackgroundRunner", e);
				}
			}
		};
	}
}
