/* Stand-in for the Tencent QQ sign-in SDK, which no registry serves: QQ is never reachable, so every request fails unless a test hands in a result. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

/**
 * The QQ client for one app id. Without the QQ app a login fails at once with a UiError, unless a
 * test has handed in the reply of the next login with {@link #setNextLoginResult}.
 */
public class Tencent {

    private static Object nextLoginResult;

    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** For tests: the reply (usually a JSONObject) the next login hands to its listener. */
    public static void setNextLoginResult(Object response) {
        nextLoginResult = response;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // The listener runs before login returns; the real SDK answers after QQ's activity
        // replies.
        Object response = nextLoginResult;
        nextLoginResult = null;
        if (response != null) {
            listener.onComplete(response);
        } else {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
        return 0;
    }

    /** Results of QQ's own activity; this stand-in starts none, so there is nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        // Always false here; the real SDK reads the reply from the intent and hands it to the
        // listener.
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }
}
