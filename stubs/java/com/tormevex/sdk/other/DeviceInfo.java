/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device ids sent with ad tracking requests. No phone id is readable by an app, so the imei is
 * empty; the udid is a random id kept in the SDK's preferences; the auid is the Android id.
 */
public class DeviceInfo {

    private static final String UDID_KEY = "udid";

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

    public synchronized String getUdid() {
        SharedPreferences prefs = PrefsStore.getPreferences(context);
        String udid = prefs.getString(UDID_KEY, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(UDID_KEY, udid).apply();
        }
        return udid;
    }

    public String getAuid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
