/* Stand-in for the Sina Weibo SDK, which no registry serves: Weibo is never reachable, so sign-in fails unless a test hands in a result. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Weibo access token read from the sign-in reply ("uid", "access_token", "expires_in").
 */
public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.uid = values.getString("uid", "");
            t.token = values.getString("access_token", "");
            String expiresIn = values.getString("expires_in");
            try {
                if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
                    t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
                }
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    /** True when there is a token that has not yet expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
