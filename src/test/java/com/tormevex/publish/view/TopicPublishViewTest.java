/*
 * Signs in against the stub server, opens the add-topic screen the way the app does through
 * QuanziForwardHelper, records a voice take in its TopicPublishView, and checks that the panel's
 * audio status, recorder visibility, file and length survive a recreation. The intent the helper
 * starts is read from the caller's shadow and replayed into a new activity controller, so the
 * screen gets the same extras it would get in the app.
 */
package com.tormevex.publish.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.quanzi.AddTopicActicleActivity;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.publish.PublishResources;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import testsupport.SignIn;

@RunWith(RobolectricTestRunner.class)
public class TopicPublishViewTest {

	@Before
	public void setUp() throws Exception {
		// SignIn talks to the stub server, so the server starts before anything else in the test.
		StubServer.start();
	}

	@Test
	public void topicVoiceIsKeptWhenTheScreenIsRecreated() throws Exception {
		// Returns only after both the first login and the server login have completed.
		SignIn.phone("13800138000", "listen123");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		QuanziForwardHelper.toAddTopicActicleActivity(caller);
		// getNextStartedActivity removes the intent from the shadow's queue and returns it, so it
		// can be reused below exactly once.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		ActivityController<AddTopicActicleActivity> controller = Robolectric.buildActivity(AddTopicActicleActivity.class, intent).setup();
		TopicPublishView panel = controller.get().findViewById(R.id.comment_view);

		// Clicking the view with id title switches the panel into STATUS_AUDIO.
		panel.findViewById(PublishResources.IdRes.title).performClick();
		assertEquals(TopicPublishView.STATUS_AUDIO, panel.getDisplayStatus());
		File voice = PublishAudioRecorderTest.holdOverASecond(panel.audioRecorder);
		assertEquals(voice, panel.getAudio());

		// After recreation the panel must restore its display status as well as its audio, so the
		// recorder is visible again without any click.
		controller.recreate();
		TopicPublishView again = controller.get().findViewById(R.id.comment_view);
		assertEquals(TopicPublishView.STATUS_AUDIO, again.getDisplayStatus());
		assertEquals(View.VISIBLE, again.audioRecorder.getVisibility());
		assertEquals(voice, again.getAudio());
		assertEquals(1000, again.getAudioLength());
		assertEquals(View.VISIBLE, again.findViewById(PublishResources.IdRes.lv_voice_result).getVisibility());
	}
}
