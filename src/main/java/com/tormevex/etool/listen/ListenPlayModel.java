package com.tormevex.etool.listen;

import java.util.List;

/**
 * A play mode over a list of articles: which article comes before and after the current one.
 * Null means there is none.
 */
public abstract class ListenPlayModel {

    protected final ListenActicle current;
    protected final List<ListenActicle> acticles;

    public ListenPlayModel(ListenActicle current, List<ListenActicle> acticles) {
        this.current = current;
        this.acticles = acticles;
    }

    public abstract ListenActicle prev();

    public abstract ListenActicle next();

    /** Position of the current article in the list by id, or -1. */
    protected int indexOfCurrent() {
        if (current == null || current.getId() == null || acticles == null) {
            return -1;
        }
        for (int i = 0; i < acticles.size(); i++) {
            if (current.getId().equals(acticles.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
