/*
 * Base activity for screens that finish on the back key or on a back button, and that report
 * resume and pause to the MobclickAgent analytics library. It adds the swipe-back behaviour of
 * SwipeBackActivity, and a subclass can pass a server reply held as a map to check to find out
 * whether it carries an error code.
 */
package com.tormevex.etool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tormevex.etool.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class EToolFragmentActivity extends SwipeBackActivity {

	/**
	 * Takes a View so it fits the onClick handler signature; the view is ignored and the screen
	 * just finishes.
	 */
	public void loginBack(View v){
		finish();
	}
	
	
	/**
	 * Passes R.color.main_color as the default colour to the two-argument overload.
	 */
	public static void initSystemBar(Activity activity) {
		initSystemBar(activity, R.color.main_color);
	}


	public static void initSystemBar(Activity activity,int colorId){
	}



	@SuppressWarnings("unused")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// The catch keeps an exception from the analytics call from being thrown out of this
		// lifecycle callback; onPause wraps its call the same way.
		try{
			MobclickAgent.onResume(this);
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
			MobclickAgent.onPause(this);
		}catch(Exception e){
			
		}
	 	
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The back key is consumed by returning true and finishes the screen; any other key returns
	 * false without calling super, so the framework treats the event as not handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			break;
		}
		return false;
	}
	/**
	 * Uses the runtime class, so each subclass gets its own fully qualified name rather than this
	 * base class's name.
	 */
	public String getIdentity() {
		return this.getClass().getName();
	}
	
	/**
	 * A reply with no "code" entry counts as success. A present code must be an Integer or the
	 * cast throws; any value other than 200, such as 500, shows the "msg" entry as a toast and
	 * returns false.
	 */
	public boolean check(Map<String,Object> resp){
		Object tCode = resp.get("code");
		if(tCode != null){
			int code = (Integer) tCode;
			String msg = (String)resp.get("msg");
			if(code != 200){
				ToastUtil.show(this,  msg);
				return false;
			}
		}
		return true;
	}
}
