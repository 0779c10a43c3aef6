/* Stand-in for the Sina Weibo SDK, which no registry serves: Weibo is never reachable, so sign-in fails unless a test hands in a result. */
package com.sina.weibo.sdk.exception;

/**
 * A failed Weibo request.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
