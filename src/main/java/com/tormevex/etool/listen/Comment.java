/*
 * A serializable holder for one comment. It names the item the comment belongs to (source plus
 * targetId), its author, an optional picture and voice, and its counters. Most fields have
 * setters, but ups, title and targetImgUrl have getters only, and replyCount also changes through
 * addReplyCount. The static open passes the comment's source and its parsed targetId to
 * SimpleComment to show the thread.
 */
package com.tormevex.etool.listen;

import android.app.Activity;

import java.io.Serializable;

/**
 * A comment (text, picture and/or voice) on an item of the app, or a reply to another comment.
 */
public class Comment implements Serializable {

    /**
     * A fixed version id keeps serialised comments readable across compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it may be null, unlike the primitive counters.
     */
    private Long id;
    private String content;
    private String translateText;
    /** Kind of the commented item, e.g. audio, news, baike. */
    private String source;
    /**
     * Id of the commented item within its source; open parses it as a long.
     */
    private String targetId;
    /** Id of the comment this one replies to; "0" for a top-level comment. */
    private String toTargetId;
    private String fromId;
    /** Author's nickname. */
    private String fromLabel;
    /** Author's avatar. */
    private String fromImgUrl;
    /**
     * The comment's own picture, which is not fromImgUrl (the author's avatar) or targetImgUrl
     * (the commented item's picture).
     */
    private String imgUrl;
    /** Voice comment: a URL, or a local file while it is being uploaded. */
    private String speakUrl;
    /** Length of the voice comment in ms. */
    private long speakTime;
    /** Time of writing in ms. */
    private long createTime;
    /** 1 for a user's comment. */
    private int contentType;
    /**
     * Count of replies, raised one at a time by addReplyCount.
     */
    private int replyCount;
    /** Count of likes. */
    private int ups;
    /** Title and picture of the commented item, for lists of comments across items. */
    private String title;
    private String targetImgUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getToTargetId() {
        return toTargetId;
    }

    public void setToTargetId(String toTargetId) {
        this.toTargetId = toTargetId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromLabel() {
        return fromLabel;
    }

    public void setFromLabel(String fromLabel) {
        this.fromLabel = fromLabel;
    }

    public String getFromImgUrl() {
        return fromImgUrl;
    }

    public void setFromImgUrl(String fromImgUrl) {
        this.fromImgUrl = fromImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getUps() {
        return ups;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetImgUrl() {
        return targetImgUrl;
    }

    /** Opens the comment thread the comment belongs to. */
    public static void open(Comment comment, Activity activity) {
        if (comment == null) {
            return;
        }
        try {
            // targetId must parse as a long; a null or non-numeric id throws
            // NumberFormatException, caught below, so nothing opens.
            SimpleComment.open(activity, comment.getSource(), Long.valueOf(comment.getTargetId()), comment.getSource(), comment.getTitle(), "");
        } catch (NumberFormatException e) {
            // no thread to open
        }
    }

    public void addReplyCount() {
        replyCount++;
    }
}
