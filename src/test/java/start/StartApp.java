/*
 * Drives the app from its launcher screen. MainActivity is built, and the looper's clock is moved
 * on 1.1 seconds so that it starts its next screen. That screen is then built from the very intent
 * the splash sent. The visible text of each screen is gathered by a depth-first walk of its view
 * tree and printed. Nothing is asserted; the run fails only if Waits times out.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetra.tingge.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Waits;

/**
 * The start command (not a test): starts the stub server, launches the splash as Android would,
 * lets it hand over to the home screen and prints what that screen shows.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(splash);
		// idleFor moves the looper's clock on without real waiting, so work the splash delayed by
		// up to 1100 ms, such as its hand-over, runs now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class is read from the intent, so whichever screen the splash chose is built, with
		// the same intent and extras.
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// the server's replies arrive on worker threads: wait until the screen has been still for half a second
		String[] last = { "" };
		// The one-element arrays let the lambda update these values. Waits sleeps about 10 ms
		// between checks, so 50 unchanged reads in a row is roughly half a second of a still
		// screen; any change sets the count back to 0.
		int[] still = { 0 };
		Waits.until(() -> {
			String now = texts(home);
			still[0] = now.equals(last[0]) ? still[0] + 1 : 0;
			last[0] = now;
			return still[0] >= 50;
		});
		print(home);
	}

	private static void print(Activity activity) {
		System.out.println(activity.getClass().getName() + ": " + texts(activity));
	}

	private static String texts(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view, or one with no area on screen, is skipped together with its whole
		// subtree, so only what a user could see is printed.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Texts are joined with " | " and nothing is placed before the first, e.g. "A | B".
			texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
