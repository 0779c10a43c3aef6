/*
 * Reports each resume and pause of a subclass to MobclickAgent after calling super. Any exception
 * from the analytics call is swallowed so it cannot interrupt the lifecycle.
 */
package com.calmetra.tingge;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's own plain screens (the splash): page events for analytics. It sets no
 * content and no window feature, so a subclass may still request window features after
 * super.onCreate.
 */
public class XiaoYouActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}
}
