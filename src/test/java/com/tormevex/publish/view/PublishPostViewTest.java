/*
 * Hosts the publish-post layout in a bare activity, fills in a title, a body, a recorded voice and
 * a chosen photo, then recreates the activity and checks that the new PublishPostView gives back
 * the same values. The voice take comes from PublishAudioRecorderTest.holdOverASecond, so the file
 * and its length are whatever that helper records. The photo is a PNG written into the app's cache
 * directory before it is passed to setImage. The steps run in this order because opening one media
 * panel hides the other.
 */
package com.tormevex.publish.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tormevex.etool.R;
import com.tormevex.publish.PublishResources;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PublishPostViewTest {

	/** No screen of the app shows activity_publish_post; hosted as its layout says. */
	public static class PostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The post view sits under R.id.post_view in this layout, so setContentView alone
			// builds the whole view tree the test drives.
			setContentView(R.layout.activity_publish_post);
		}
	}

	@Test
	public void postWithTitlePhotoAndVoiceSurvivesRecreation() throws Exception {
		// setup() runs the activity through create, start, resume and visible, so the views are
		// attached before any click.
		ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class).setup();
		PublishPostView post = controller.get().findViewById(R.id.post_view);
		View recorder = post.findViewById(PublishResources.IdRes.lv_record_voice);
		View selector = post.findViewById(PublishResources.IdRes.lv_choose_image);
		EditText title = post.findViewById(PublishResources.IdRes.edit_title);

		title.setText("How I learned a hundred phrasal verbs in one month");
		assertEquals("How I learned a hundred p", post.getTitle());
		((EditText) post.findViewById(PublishResources.IdRes.edit_content)).setText("Five minutes a day with a notebook.");

		// Tapping the record icon must make the recorder panel visible before a take can be held
		// on it.
		post.findViewById(PublishResources.IdRes.im_record_voice).performClick();
		assertEquals(View.VISIBLE, recorder.getVisibility());
		// The file the helper returns must be the one the post reports as its audio, and once a
		// take exists the new-voice button is shown.
		File voice = PublishAudioRecorderTest.holdOverASecond((PublishAudioRecorder) recorder);
		assertEquals(voice, post.getAudio());
		assertEquals(View.VISIBLE, post.findViewById(PublishResources.IdRes.im_new_voice).getVisibility());

		// Opening the photo chooser hides the recorder, so in this flow only one media panel is
		// visible at a time.
		post.findViewById(PublishResources.IdRes.im_choose_photo).performClick();
		assertEquals(View.VISIBLE, selector.getVisibility());
		assertEquals(View.GONE, recorder.getVisibility());
		// A real 320x240 PNG is written so the path handed to setImage holds a decodable image
		// rather than an empty file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notebook.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		post.setImage(photo);
		assertEquals(View.VISIBLE, post.findViewById(PublishResources.IdRes.im_new_photo).getVisibility());

		// a touch on the text fields closes the media panels
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (0,0), with no matching ACTION_UP, is all it takes to close the
		// selector.
		title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.GONE, selector.getVisibility());

		// recreate() destroys this activity and builds a new one from its saved instance state, so
		// every value checked below has to come back through that state, not through the old view
		// object.
		controller.recreate();
		PublishPostView again = controller.get().findViewById(R.id.post_view);
		assertEquals("How I learned a hundred p", again.getTitle());
		assertEquals("Five minutes a day with a notebook.", again.getContent());
		assertEquals(photo, again.getImage());
		assertEquals(voice, again.getAudio());
		// The length of the helper's take, 1000, is kept, and the voice-result row is shown again
		// without any new recording.
		assertEquals(1000, again.getAudioLength());
		assertEquals(View.VISIBLE, again.findViewById(PublishResources.IdRes.lv_voice_result).getVisibility());
	}
}
