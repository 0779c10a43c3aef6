/*
 * Runs as a short-lived started service that opens an ad: it looks up the ad registered under the
 * intent's url extra and opens it through AdOpener only if it has not been opened yet. Whatever
 * the outcome, it posts a DelayedStopTask for itself 100 ms later, and on destroy it releases the
 * shared AdBrowserManager.
 */
package com.tormevex.sdk.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormevex.sdk.other.AdBrowserManager;
import com.tormevex.sdk.other.DelayedStopTask;
import com.tormevex.sdk.other.AdOpener;

public class TataAppService extends Service{
	Handler handler = new Handler();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		AdBrowserManager.getInstance().release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras()!=null) {
			String adurl = intent.getExtras().getString("url");
			if (adurl!=null){
				AdBrowserManager.AdInfo adInfo = AdBrowserManager.getInstance().getAdInfo(adurl);
				if (adInfo != null && !adInfo.isOpened()) { 
					AdOpener adOpener = new AdOpener(this.getApplicationContext(), adInfo);
					adOpener.open();
				}
			}
		}
		handler.postDelayed(new DelayedStopTask(this), 100L);
		return super.onStartCommand(intent, flags, startId);
	}
}
