/*
 * Plain mutable data with a getter and setter for each field and no logic of its own.
 * TranslateAdapter shows content and means, and offers playback only when speakUrl starts with
 * "http".
 */
package com.tormevex.etool.translate;

/**
 * One entry of the translation history: the text that was translated, its translation, the
 * recording it was spoken in (a local path or an uploaded URL) with its length in milliseconds,
 * and when it was made. Kept as JSON in the "translate_history" preference.
 */
public class Translate {
    private String content;
    private String means;
    /**
     * Holds either a local file path or a URL; only a value starting with "http" is treated as
     * playable.
     */
    private String speakUrl;
    private long speakTime;
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public long getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(long speakTime) {
        this.speakTime = speakTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
