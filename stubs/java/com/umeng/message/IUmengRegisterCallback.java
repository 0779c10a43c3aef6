/* Stand-in for the Umeng push SDK, which no registry serves: registers with no server and delivers no push. */
package com.umeng.message;

/**
 * Told the device token once push registration succeeds (which never happens with this stand-in).
 */
public interface IUmengRegisterCallback {

    void onRegistered(String deviceToken);
}
