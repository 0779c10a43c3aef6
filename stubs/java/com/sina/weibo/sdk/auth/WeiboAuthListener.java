/* Stand-in for the Sina Weibo SDK, which no registry serves: Weibo is never reachable, so sign-in fails unless a test hands in a result. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Receives the outcome of a Weibo sign-in: the token values, a cancel, or a failure.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
