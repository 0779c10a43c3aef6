/* Stand-in for the Tencent QQ sign-in SDK, which no registry serves: QQ is never reachable, so every request fails unless a test hands in a result. */
package com.tencent.connect.auth;

/**
 * The QQ session: access token, its lifetime and the user's open id.
 */
public class QQToken {

    String accessToken;
    String expiresIn;
    String openId;

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        // Ignores expiresIn, unlike the real QQToken, which also checks expiry.
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0;
    }
}
