/*
 * Holds one circle feed message as read from the server and kept on the device. Two untyped
 * fields, say and target, hold maps that MapConverter turns into Comment and BaikeActicle objects
 * on request.
 */
package com.tormevex.etool.quanzi;

import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.util.MapConverter;

import java.io.Serializable;
import java.util.Map;

/**
 * A message of the circle feed: what a user said (say, a comment as the server sends it) about an
 * item of the app (type, targetId, title, imgUrl), with the user's name and photo.
 */
public class QuanziMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /** The comment the user wrote, as a map of Comment's fields. */
    private Object say;
    /** The commented item as a map of its fields, for baike items. */
    private Object target;
    private String title;
    private String imgUrl;
    private String photoUrl;
    private String userName;
    /** Kind of the commented item: audio, read, radio, book or baike. */
    private String type;
    private long updateTime;
    private String targetId;
    private String fromId;

    public Long getId() {
        return id;
    }

    public Object getSay() {
        return say;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getFromId() {
        return fromId;
    }

    /** Whether the commented item is a baike article. */
    public boolean isBike() {
        // Compared without regard to case; a null type gives false.
        return "baike".equalsIgnoreCase(type);
    }

    /** The comment the user wrote, or null when there is none. */
    public Comment toComment() {
        // A null say, or one that is not a map, gives null rather than a failed conversion.
        if (!(say instanceof Map)) {
            return null;
        }
        return MapConverter.toObject(Comment.class, say);
    }

    /** The commented baike article, or null when the message carries none. */
    public BaikeActicle toBaike() {
        // The same check applies to target: anything but a map, null included, gives null.
        if (!(target instanceof Map)) {
            return null;
        }
        return MapConverter.toObject(BaikeActicle.class, target);
    }
}
