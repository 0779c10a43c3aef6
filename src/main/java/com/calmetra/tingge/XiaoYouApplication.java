/*
 * onCreate runs once per process before any screen, so every later screen finds the library
 * context, image loader, cookie manager and push setup ready. The push state is restored from the
 * same preference that the settings switch writes. One login gate object is shared by all four
 * publish views.
 */
package com.calmetra.tingge;

import android.os.Handler;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.readfollow.ShangyiApplication;
import com.tormevex.publish.view.PublishFollowReadView;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.TopicPublishView;
import com.tormevex.publish.view.TranslateView;
import com.umeng.message.PushAgent;

/**
 * The app's Application: it gives the library its context, sets up the image loader and the
 * cookie sync of the web screens, starts Umeng push (a tapped notification opens its content
 * through UmengClickHandler) and makes the comment views ask for a login first
 * (CommentLoginGate).
 */
public class XiaoYouApplication extends ShangyiApplication {

	/** Main-thread handler, for work handed over from the push callbacks. */
	Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so work posted to it runs there.
		handler = new Handler();
		AppContextHolder.setContext(this);
		ImageLoaderInitializer.initImageLoader(this);
		// the web screens sync their cookies through the one CookieSyncManager
		CookieSyncManager.createInstance(this);

		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.setNotificationClickHandler(new UmengClickHandler(this));
		pushAgent.register(new UmengRegisterCallback(this));
		// Push defaults to on when the preference has never been written.
		if (SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true)) {
			pushAgent.enable();
		} else {
			pushAgent.disable();
		}

		CommentLoginGate loginGate = new CommentLoginGate(this);
		PublishReplyView.setCommentListener(loginGate);
		TranslateView.setCommentListener(loginGate);
		PublishFollowReadView.setCommentListener(loginGate);
		TopicPublishView.setCommentListener(loginGate);
	}

	/** Logs that push registration has finished, and whether push is switched on. */
	void logPushInfo() {
		// Reads the preference fresh, with the same default of on, so the log shows the current
		// switch state.
		Log.i("push", "registered, push " + (SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true) ? "on" : "off"));
	}
}
