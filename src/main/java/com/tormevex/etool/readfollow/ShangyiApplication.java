/*
 * Application base whose two methods turn the automatic sharing of voice recordings on and off
 * through the KouyuDataMan singleton; it stores nothing itself.
 */
package com.tormevex.etool.readfollow;

import android.app.Application;

import com.tormevex.etool.kouyu.KouyuDataMan;

/**
 * Base of the app's Application: switches the automatic sharing of the user's recordings on and
 * off.
 */
public class ShangyiApplication extends Application {

	public void alertMsgShare() {
		KouyuDataMan.getDataMan().openAuotoShareVoice();
	}

	public void cancelMsgShare() {
		KouyuDataMan.getDataMan().closeAuotoShareVoice();
	}
}
