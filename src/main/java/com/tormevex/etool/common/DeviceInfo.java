/*
 * Process-wide singleton giving the device identifiers and app version that SwUrlGenerator sends
 * with each request. The first caller's context fixes the instance, and contexts passed later are
 * ignored. get and from are aliases of getInstance, and the several id getters all return getAuid.
 */
package com.tormevex.etool.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/**
 * The device's identifiers. No phone identifier is readable by an app, so the imei is empty and
 * the device is known by its Android id (auid).
 */
public class DeviceInfo {

	private static DeviceInfo instance;

	private final Context context;

	private DeviceInfo(Context context) {
		// The application context is kept where there is one, so the singleton does not hold an
		// Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		// Created lazily under the class lock, so concurrent first calls make only one instance.
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public static DeviceInfo get(Context context) {
		return getInstance(context);
	}

	public static DeviceInfo from(Context context) {
		return getInstance(context);
	}

	public String getImei() {
		return "";
	}

	public String getAuid() {
		// Read again on every call rather than cached.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getAndroidId() {
		return getAuid();
	}

	public String getAId() {
		return getAuid();
	}

	public String getAid() {
		return getAuid();
	}

	/** The installed app's version name, or "" when it cannot be read. */
	public String getAppVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			// Covers a package that cannot be found as well as any other failure.
			return "";
		}
	}
}
