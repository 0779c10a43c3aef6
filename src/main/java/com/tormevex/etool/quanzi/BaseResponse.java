/*
 * Reply holder filled from JSON; only the message is exposed to callers.
 */
package com.tormevex.etool.quanzi;

/**
 * The reply of a topic operation: a code and a message such as "操作成功".
 */
public class BaseResponse {

    private String code;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
