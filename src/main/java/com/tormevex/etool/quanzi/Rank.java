/*
 * Carries one ranking entry as sent by the server: the user, photo, home, name and scores.
 */
package com.tormevex.etool.quanzi;

import java.io.Serializable;

/**
 * A user in the ranking by speaking scores.
 */
public class Rank implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String photoUrl;
    private String home;
    private String name;
    /**
     * Boxed, so it is null when not set.
     */
    private Integer scores;

    public String getUserId() {
        return userId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getHome() {
        return home;
    }

    public String getName() {
        return name;
    }

    public Integer getScores() {
        return scores;
    }
}
