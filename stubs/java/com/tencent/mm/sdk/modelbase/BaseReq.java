/* Stand-in for the WeChat SDK, which no registry serves: WeChat counts as not installed, so no request reaches it. */
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat.
 */
public abstract class BaseReq {
}
