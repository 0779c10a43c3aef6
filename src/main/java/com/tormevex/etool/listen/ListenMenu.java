/*
 * Holds one album of listening articles as the server describes it, with its name, category, image
 * and articles.
 */
package com.tormevex.etool.listen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album (menu) of listening articles.
 */
public class ListenMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String menuName;
    private String category;
    private String imgUrl;
    private List<ListenActicle> listenActicles;

    public Long getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<ListenActicle> getListenActicles() {
        // The article list is created on first access, so it is never null; callers get the
        // album's own list, not a copy.
        if (listenActicles == null) {
            listenActicles = new ArrayList<ListenActicle>();
        }
        return listenActicles;
    }
}
