/*
 * phone starts loginToServer only from loginToTata's completion callback, and the flag is set only
 * when the server login completes. Waits.until runs the main looper in the meantime, so callbacks
 * posted there can run, and it fails after 10 seconds.
 */
package testsupport;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.user.UserDataMan;

import java.util.concurrent.atomic.AtomicBoolean;

/** Signs in the way ThirdLoginActivity does: phone and password, then the server login. */
public final class SignIn {

	private SignIn() {
	}

	public static void phone(String mobile, String passwd) {
		final AtomicBoolean done = new AtomicBoolean();
		UserDataMan.getUserDataMan().loginToTata(mobile, passwd, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				UserDataMan.getUserDataMan().loginToServer(new HttpModuleHandleListener() {
					@Override
					public void onComplete(Object key, Object result) {
						done.set(true);
					}
				});
			}
		});
		Waits.until(done::get);
	}
}
