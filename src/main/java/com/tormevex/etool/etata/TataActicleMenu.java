/*
 * A read-only model with no setters; its fields are filled when a reply or the cached JSON is
 * parsed.
 */
package com.tormevex.etool.etata;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a course or audiobook index: a label, the code that opens the section, and its
 * articles. Read from the "datas" array of the index replies and cached as JSON.
 */
public class TataActicleMenu {
    private String label;
    private String code;
    private List<TataActicle> acticles = new ArrayList<TataActicle>();

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    /**
     * Never null: a section sent without articles gives an empty list.
     */
    public List<TataActicle> getActicles() {
        // Parsing an explicit null for the articles replaces the initializer's list, so the list
        // is recreated here once and then kept.
        if (acticles == null) {
            acticles = new ArrayList<TataActicle>();
        }
        return acticles;
    }
}
