/*
 * One shared Config instance serves the listening screens. wordUrl is a static, writable base for
 * word pages, and isShowPush reads the push setting from preferences on each call, defaulting to
 * true.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * Settings of the listening screens: the dictionary page of a word, and whether questions are
 * shown as their own page (push switch on) or inline in the transcript.
 */
public class Config {

    /** A word's dictionary page is wordUrl + "/" + word. */
    public static String wordUrl = "http://dict.youdao.com/w";

    private static final Config config = new Config();

    public static Config getConfig() {
        return config;
    }

    public boolean isShowPush() {
        return SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true);
    }
}
