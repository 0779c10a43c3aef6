/*
 * until checks a condition repeatedly, idling the main looper and sleeping 10 ms between checks,
 * and throws AssertionError after 10 seconds of wall-clock time. layoutPasses counts global-layout
 * callbacks while it runs queued looper tasks one at a time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: replies arrive from worker threads. */
public final class Waits {

	private Waits() {
	}

	public static void until(BooleanSupplier condition) {
		// The limit is in wall-clock time, not looper time: the 10 seconds include every 10 ms
		// sleep.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling lets callbacks already posted from worker threads run on the main looper,
			// which is what can make the condition true.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the next 100 tasks of the main looper, one at a time, and counts the layout passes of the
	 * view's window: a view placed again on every pass lays it out again on each frame.
	 */
	public static int layoutPasses(View view) {
		int[] passes = new int[1];
		ViewTreeObserver.OnGlobalLayoutListener count = () -> passes[0]++;
		view.getViewTreeObserver().addOnGlobalLayoutListener(count);
		// The loop stops after 100 tasks, or once the next scheduled task time is zero, the value
		// this code treats as an empty queue; the cap keeps the loop finite when tasks keep
		// posting more tasks.
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The listener is removed, so later layouts of the view are not counted.
		view.getViewTreeObserver().removeOnGlobalLayoutListener(count);
		return passes[0];
	}
}
