/* Stand-in for the Tencent QQ sign-in SDK, which no registry serves: QQ is never reachable, so every request fails unless a test hands in a result. */
package com.tencent.connect.common;

/**
 * Keys of the QQ login reply and the request code of QQ's result activity.
 */
public class Constants {

    public static final int REQUEST_API = 10100;
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
}
