/*
 * Helper that starts an AsyncTask on the parallel pool instead of the default serial executor.
 */
package com.tormevex.etool.common.http;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so that several run at once.
 */
public class HttpExecutor {

	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		// As with execute, a task can run only once, and a second call throws.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
