/* Stand-in for the Tencent QQ sign-in SDK, which no registry serves: QQ is never reachable, so every request fails unless a test hands in a result. */
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ request: the reply (a JSONObject), an error, or a cancel.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
