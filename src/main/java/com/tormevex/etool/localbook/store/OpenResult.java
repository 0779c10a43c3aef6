/*
 * Holds a status code and a message for the result of opening a book; the constants are the
 * failure messages shown to the user.
 */
package com.tormevex.etool.localbook.store;

public class OpenResult {
    public static final String MSG_NOT_EPUB = "文件不是epub电子书";
    public static final String MSG_EPUB_UNZIP_FAILED = "EPUB文件解压失败";
    public static final String MSG_INVALID_EPUB = "不是正确的epub文件";
    public static final String MSG_UNSUPPORTED = "不是支持该文件打开";

    /**
     * Defaults to 200, so a result that is never changed reports success.
     */
    private int code = 200;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
