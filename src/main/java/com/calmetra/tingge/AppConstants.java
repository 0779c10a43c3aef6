/*
 * Shared constants: two app id strings, int codes numbered from 10001 up to 10009 with 10003 and
 * 10005 absent, and string tags that tell group from p2p and seller from buy.
 */
package com.calmetra.tingge;

public class AppConstants {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String WX_APP_ID_ALT = "YOUR_WECHAT_APP_ID_ALT";

    public static final int CODE_PRIMARY = 10001;

    public static final int CODE_SECONDARY = 10002;

    public static final int CODE_FOURTH = 10004;

    public static final int CODE_SIXTH = 10006;

    public static final int CODE_SEVENTH = 10007;

    public static final int CODE_EIGHTH = 10008;

    public static final int CODE_NINTH = 10009;

    public static final String GROUP_TYPE = "group";

    public static final String P2P_TYPE = "p2p";

    public static final String ORDER_SELLER = "seller";

    public static final String ORDER_BUY = "buy";
}
