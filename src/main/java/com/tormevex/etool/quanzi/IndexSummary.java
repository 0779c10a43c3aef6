/*
 * Data filled from JSON and read through getters; only type can be set, so the follow state can be
 * changed in place.
 */
package com.tormevex.etool.quanzi;

import java.io.Serializable;

/**
 * The header of a person's page: counts of posts, replies, follows and comments, the person's name
 * and photo, whether the viewer follows them (type 0) and the viewer's own user id.
 */
public class IndexSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private int myCommentCount;
    private int toMyCommentCount;
    private int friendCount;
    private int toFriendCount;
    private int personCommentCount;
    private String userName;
    private String userPhotoUrl;
    /**
     * Boxed, so it may be null; self() checks that before comparing.
     */
    private Long userId;
    /** 0 when the viewer follows this person, 1 when not. */
    private int type;
    /**
     * Primitive, so it reads 0 when absent.
     */
    private long selfUserId;

    public int getMyCommentCount() {
        return myCommentCount;
    }

    public int getToMyCommentCount() {
        return toMyCommentCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public int getToFriendCount() {
        return toFriendCount;
    }

    public int getPersonCommentCount() {
        return personCommentCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public Long getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSelfUserId() {
        return selfUserId;
    }

    /** Whether the page is the viewer's own. */
    public boolean self() {
        // Unboxes userId and compares values: userId 42 with selfUserId 42 gives true; a null
        // userId gives false without unboxing.
        return userId != null && userId == selfUserId;
    }
}
