package com.tormevex.etool.common;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identifiers. No phone identifier is readable by an app, so the imei is empty and
 * the device is known by its Android id (auid).
 */
public class DeviceInfo {

	private static DeviceInfo instance;

	private final Context context;

	private DeviceInfo(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public String getImei() {
		return "";
	}

	public String getAuid() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
