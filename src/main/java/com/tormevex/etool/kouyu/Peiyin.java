/*
 * Holds the data for one recorded speaking attempt: the reference text, its audio URL and
 * duration, the recognised text, a local file path, a timestamp and two ids. Every field carries
 * Gson's @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still serialises all
 * of them.
 */
package com.tormevex.etool.kouyu;

import com.google.gson.annotations.Expose;

public class Peiyin {
    /**
     * A boxed Long, so the time can be absent (null), unlike speakTime, which defaults to 0.
     */
    @Expose private Long time;
    @Expose private String followId;
    @Expose private String localPath;

    /**
     * Starts as an empty string rather than null, so a new instance serialises this field, while
     * unset String fields stay null and Gson leaves them out by default.
     */
    @Expose private String translateText = "";
    @Expose private String speakUrl;
    @Expose private String speakText;
    @Expose private int    speakTime;
    @Expose private String targetId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }
}
