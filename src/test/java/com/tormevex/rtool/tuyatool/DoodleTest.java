/*
 * Exercises the doodle tools under Robolectric's native graphics mode, so pixels drawn onto a
 * Bitmap can be read back. One test drags the floating button of FloatViewService and checks its
 * layout offsets. The other builds the layering of the book page, picks a shape and a colour
 * through DoodleMenu's dialogs, draws with three touch events, and checks the pixels, a saved PNG
 * and undo.
 */
package com.tormevex.rtool.tuyatool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest {

	/**
	 * Builds one event at the given point and sends it through the layout's dispatch, so
	 * MyRelativeLayout decides where it goes; the event is recycled because nothing keeps it.
	 */
	private static void touch(MyRelativeLayout layout, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		layout.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Clicks, by index, an item of the dialog shown most recently; the index follows the order of
	 * the dialog's list.
	 */
	private static void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void draggingTheFloatingButtonMovesItWithTheFinger() {
		// setupService runs the service's onCreate, so floatButton and layoutParams exist before
		// any touch.
		FloatViewService service = Robolectric.setupService(FloatViewService.class);
		long now = SystemClock.uptimeMillis();
		// The DOWN and a MOVE at the same point come first, and x and y are read only after them,
		// so the check covers only the second move.
		service.floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
		service.floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 400, 0));
		int x = service.layoutParams.x;
		int y = service.layoutParams.y;
		// right and down: the button sits at the bottom right, so its offsets from that corner shrink
		service.floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 250, 430, 0));
		// The finger moves from (200,400) to (250,430), 50 right and 30 down, so 50 comes off x
		// and 30 off y.
		assertEquals(x - 50, service.layoutParams.x);
		assertEquals(y - 30, service.layoutParams.y);
	}

	@Test
	public void gestureOnThePageDrawsTheChosenShapeAndColour() throws Exception {
		// laid out as the book page does: the doodle layer inside MyRelativeLayout, which takes the touches
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyRelativeLayout layout = new MyRelativeLayout(activity);
		Doodle doodle = new Doodle(activity);
		// The layout and the doodle are both 300x300, so (200,200) lies inside the page but
		// outside the drawn shape.
		layout.addView(doodle, new ViewGroup.LayoutParams(300, 300));
		activity.setContentView(layout, new ViewGroup.LayoutParams(300, 300));
		layout.setDoodle(doodle);
		layout.setDispatch(true);
		// Idling the main looper lets the pending layout run, so the views have their size before
		// anything is drawn.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		DoodleMenu menu = new DoodleMenu(activity, doodle);
		menu.showShapeDialog();
		choose(4); // 实心矩形
		menu.showColorDialog();
		choose(2); // 蓝色
		// The touches run from (20,20) to (120,100); the filled rectangle must cover (70,60),
		// which lies inside that span, and must leave (200,200) clear.
		touch(layout, MotionEvent.ACTION_DOWN, 20, 20);
		touch(layout, MotionEvent.ACTION_MOVE, 80, 60);
		touch(layout, MotionEvent.ACTION_UP, 120, 100);

		Bitmap drawn = doodle.getBitmap();
		assertEquals(Color.BLUE, drawn.getPixel(70, 60));
		assertEquals(Color.TRANSPARENT, drawn.getPixel(200, 200));
		File saved = new File(activity.getCacheDir(), "doodle.png");
		// The saved file is decoded again to check that what ScreenshotUtil writes still has a
		// blue pixel at (70,60).
		ScreenshotUtil.save(activity, drawn, saved.getAbsolutePath());
		byte[] file = Files.readAllBytes(saved.toPath());
		assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(file, 0, file.length).getPixel(70, 60));

		// One gesture gives one undo step: the first undo returns true and clears the pixel, and
		// the second finds nothing left and returns false.
		assertTrue(doodle.undo());
		assertEquals(Color.TRANSPARENT, doodle.getBitmap().getPixel(70, 60));
		assertFalse(doodle.undo());
	}
}
