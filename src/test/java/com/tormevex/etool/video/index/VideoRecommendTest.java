/*
 * Checks that the discovery fragment loads its recommended feed only when the running task's top
 * activity matches its host. The test therefore sets the activity manager's task list before
 * hosting the fragment.
 */
package com.tormevex.etool.video.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.tormevex.etool.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class VideoRecommendTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void recommendedFeedLoadsWhenItsActivityIsOnTop() {
		// the fragment loads only when the running task's top activity is its own
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// FragmentActivity matches the type the fragment is hosted in below; any other class here
		// would keep the list from ever reaching three rows.
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), FragmentActivity.class);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));

		FragmentActivity activity = VideoChannelsTest.host(new VideoDiscoveryFragment());
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		Waits.until(() -> VideoChannelsTest.rows(list).getCount() == 3);
		assertEquals("Why do we dream?", VideoChannelsTest.text(list, 0, R.id.title).getText().toString());
		assertEquals("The history of tea", VideoChannelsTest.text(list, 2, R.id.title).getText().toString());
	}
}
