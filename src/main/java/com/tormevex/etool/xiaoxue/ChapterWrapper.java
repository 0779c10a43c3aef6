/*
 * Holds one Article in an @Expose field named chapter, for JSON binding with Gson.
 */
package com.tormevex.etool.xiaoxue;

import com.google.gson.annotations.Expose;

public class ChapterWrapper {
    @Expose
    private Article chapter;

    public Article getChapter() {
        return chapter;
    }

    public void setChapter(Article chapter) {
        this.chapter = chapter;
    }
}
