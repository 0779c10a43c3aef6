/*
 * Lazily built singleton whose one check asks UserDataMan for the stored user; a null user means
 * sign-in is still needed.
 */
package com.tormevex.etool.login;

import com.tormevex.etool.user.UserDataMan;

/**
 * Tells whether the user still has to sign in.
 */
public class ThirdLoginMan {

	private static ThirdLoginMan thirdLoginMan;

	/**
	 * Synchronized so two first callers share one instance.
	 */
	public static synchronized ThirdLoginMan getThirdLoginMan() {
		if (thirdLoginMan == null) {
			thirdLoginMan = new ThirdLoginMan();
		}
		return thirdLoginMan;
	}

	private ThirdLoginMan() {
	}

	/** True when no user is stored, so the login screen should be shown. */
	public boolean checkLogin() {
		return UserDataMan.getUserDataMan().getUser() == null;
	}
}
