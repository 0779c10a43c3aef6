/*
 * Serializable holder of a news item's id and title; SameComment opens its comment thread by this
 * id with the type "news".
 */
package com.tormevex.etool.listen;

import java.io.Serializable;

/**
 * A news item (such as a notice) that carries its own comment thread.
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
