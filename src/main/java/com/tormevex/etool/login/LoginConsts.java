/*
 * Mutable static strings that the Weibo sign-in reads; the app key stays empty until the host app
 * assigns it.
 */
package com.tormevex.etool.login;

/**
 * Keys of the Weibo sign-in: the app key given by the Weibo open platform and the callback page
 * registered with it. The app may set them at start.
 */
public class LoginConsts {

	public static String WEIBO_APP_KEY = "";

	public static String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
}
