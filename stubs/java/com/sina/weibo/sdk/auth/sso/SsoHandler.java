/* Stand-in for the Sina Weibo SDK, which no registry serves: Weibo is never reachable, so sign-in fails unless a test hands in a result. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Signs in through the Weibo app. With no Weibo app the sign-in fails at once, unless a test has
 * handed in the reply of the next sign-in with {@link #setNextAuthResult}.
 */
public class SsoHandler {

    private static Bundle nextAuthResult;

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /** For tests: the token values ("uid", "access_token", "expires_in") of the next sign-in. */
    public static void setNextAuthResult(Bundle values) {
        nextAuthResult = values;
    }

    public void authorize(WeiboAuthListener listener) {
        // The listener runs before authorize returns, whereas the real SDK replies later, through
        // authorizeCallBack, once Weibo answers.
        Bundle values = nextAuthResult;
        nextAuthResult = null;
        if (values != null) {
            listener.onComplete(values);
        } else {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    /** Results of the Weibo app's activity; this stand-in starts none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
