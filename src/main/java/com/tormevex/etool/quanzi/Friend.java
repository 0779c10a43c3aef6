/*
 * Read-only data filled from JSON: ids, names, photos and places for both ends of a follow, plus
 * child and type, which describe the row from the viewer's side.
 */
package com.tormevex.etool.quanzi;

import java.io.Serializable;

/**
 * A follow relation: user follows toUser. Each side has a name, photo and place; child is the id
 * of the other user the row stands for, and type 0 means the viewer follows that user.
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a missing id stays null.
     */
    private Long userId;
    private Long toUserId;
    private String userName;
    private String toUserName;
    private String userImageUrl;
    private String toUserImageUrl;
    private String place;
    private String toUserPlace;
    /**
     * Kept as text, unlike the Long ids.
     */
    private String child;
    /** 0 when the viewer follows the user of the row, 1 when not. */
    private int type;

    public Long getUserId() {
        return userId;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getToUserImageUrl() {
        return toUserImageUrl;
    }

    public String getPlace() {
        return place;
    }

    public String getToUserPlace() {
        return toUserPlace;
    }

    public String getChild() {
        return child;
    }

    /** Whether the viewer already follows the user of this row. */
    public boolean friend() {
        // Any type other than 0, not just 1, counts as not followed.
        return type == 0;
    }
}
