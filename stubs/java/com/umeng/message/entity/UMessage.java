/* Stand-in for the Umeng push SDK, which no registry serves: registers with no server and delivers no push. */
package com.umeng.message.entity;

import java.util.Map;

/**
 * A push message; {@code extra} holds the key/value pairs the sender attached.
 */
public class UMessage {

    /**
     * Umeng's UMessage has many more fields.
     */
    public Map<String, String> extra;
}
