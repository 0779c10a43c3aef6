/* Stand-in for the WeChat SDK, which no registry serves: WeChat counts as not installed, so no request reaches it. */
package com.tencent.mm.sdk.platformtools;

/**
 * The SDK's logger; it writes to the Android log.
 */
public class Log {

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
