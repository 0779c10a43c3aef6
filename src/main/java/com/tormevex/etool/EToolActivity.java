/*
 * Subclasses get analytics reporting and back handling without overriding anything; the analytics
 * calls run after super and never throw out of the lifecycle methods.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the library's screens: page events for analytics, and back (the key or a layout's
 * loginBack button) closes the screen.
 */
public abstract class EToolActivity extends Activity {

	/**
	 * The View parameter matches the signature that a layout's android:onClick needs.
	 */
	public void loginBack(View v) {
		finish();
	}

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and finishes the screen directly; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
