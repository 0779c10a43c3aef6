package com.tormevex.etool.wordbook;

/**
 * Where the listening screen (ListenActivity) takes its words from: src_from_wordbook means the
 * cached words of the word book menu it is given; otherwise the words the menu carries.
 */
public class MenuListActivity {
    public static final int src_from_wordbook = 1;

    private static int listenSrc;

    public static void setListenSrc(int src) {
        listenSrc = src;
    }

    public static int getListenSrc() {
        return listenSrc;
    }
}
