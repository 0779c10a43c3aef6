/*
 * Splash screen. It goes full screen, starts loading the ad configuration from the server, and
 * after one second runs a delayed task that gets this activity. openNextScreen opens the home
 * screen and finishes the splash, so the user cannot go back to it. The latest instance is stored
 * in a static field so other code can reach it.
 */
package com.calmetra.tingge;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormevex.etool.monitor.AdMgr;

public class MainActivity extends XiaoYouActivity {

	private Handler handler = new Handler();

	static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		welcomeCopyright =  (TextView) findViewById(R.id.start_welcome_copyright);
		container = findViewById(R.id.container);
		loadAds();

		handler = new Handler();
		// The delay is 1000 ms and is counted from creation, whether or not the ad request has
		// finished.
		handler.postDelayed(new SplashDelayTask(this), 1000);

		instance = this;
	}

	private void loadAds() {
		AdMgr.getAdMgr().loadAdConfigsFromServer(new AdConfigCallback(this));
	}

	TextView welcomeCopyright;
	private View container;
	int maxAlpha = 255;
	int minAlpha = 0;

	public void openNextScreen() {
		NavigationHelper.openHomeActivity(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The fullscreen flag added in onCreate is removed before the activity is torn down.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onDestroy();
	}
}
