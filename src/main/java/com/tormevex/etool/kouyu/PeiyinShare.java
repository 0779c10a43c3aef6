/*
 * A serializable record of one shared dubbing, read-only except for its like count. target can
 * hold any object, and toListen turns it into a ListenActicle when asked, either by a cast or
 * through MapConverter.
 */
package com.tormevex.etool.kouyu;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.util.MapConverter;

import java.io.Serializable;

/**
 * A published dubbing: who shared it and when, its average score and likes, and the listening
 * article it dubs (target, with its id as targetId).
 */
public class PeiyinShare implements Serializable {

    private Long id;
    private String targetId;
    /**
     * Either a ListenActicle already or some other object that toListen hands to MapConverter.
     */
    private Object target;
    private String title;
    private String imgUrl;
    private String fromId;
    private String userName;
    private String photoUrl;
    private long updateTime;
    private int avgScores;
    private int ups;

    public Long getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getFromId() {
        return fromId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getAvgScores() {
        return avgScores;
    }

    public int getUps() {
        return ups;
    }

    /**
     * The only setter, so the like count is the one field that can change once the record is
     * built.
     */
    public void setUps(int ups) {
        this.ups = ups;
    }

    /** The dubbed article, or null when there is none or it cannot be read. */
    public ListenActicle toListen() {
        if (target instanceof ListenActicle) {
            return (ListenActicle) target;
        }
        try {
            return MapConverter.toObject(ListenActicle.class, target);
        } catch (Exception e) {
            return null;
        }
    }
}
