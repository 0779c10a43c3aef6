/* Stand-in for the WeChat SDK, which no registry serves: WeChat counts as not installed, so no request reaches it. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat sign-in.
 */
public class SendAuth {

    /** Asks WeChat to sign the user in with the given scope; state comes back with the reply. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
