/*
 * Public static, non-final fields that other classes read, so a host app can overwrite them before
 * they are used; the QQ and WX app ids start empty, and TATA_MENU_FAVOR_SUPPORT starts true.
 */
package com.tormevex.etool.login;

/**
 * Settings of the app that hosts the library: its name, product key and version, and the keys of
 * the sign-in services. The app may set them at start.
 */
public class UserConfig {

	public static String APP_NAME = "多听英语";
	public static String product = "tingge";
	public static int verCode = 1;

	public static String APP_UPDATE_HANDLER = "QueryAppUpdateHandler";
	public static String FEED_TIP_TAIL = "";

	public static String QQ_APP_ID = "";
	public static String QQ_SCOPE = "get_user_info";
	public static String WX_APP_ID = "";

	public static boolean TATA_MENU_FAVOR_SUPPORT = true;
}
