/* Stand-in for the Tencent QQ sign-in SDK, which no registry serves: QQ is never reachable, so every request fails unless a test hands in a result. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Fetches the signed-in QQ user's profile. With no QQ server it fails, unless a test has handed in
 * the next profile with {@link #setNextUserInfo}.
 */
public class UserInfo {

    private static Object nextUserInfo;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** For tests: the profile (usually a JSONObject) the next getUserInfo hands to its listener. */
    public static void setNextUserInfo(Object response) {
        nextUserInfo = response;
    }

    public void getUserInfo(IUiListener listener) {
        // The listener runs before getUserInfo returns; the real SDK fetches the profile over the
        // network and replies later.
        Object response = nextUserInfo;
        nextUserInfo = null;
        if (response != null && token != null && token.isSessionValid()) {
            listener.onComplete(response);
        } else {
            listener.onError(new UiError(-1, "QQ server is not reachable", null));
        }
    }
}
