/*
 * Plain data for one navigation entry, with a setter for each persisted field.
 */
package com.tormevex.etool.tingshu;

/**
 * An entry of a type navigation bar: its label (category), the code it filters by, and whether it
 * is the selected entry.
 */
public class NavigationMenu {

    private String category;
    private String code;

    /**
     * transient keeps the selection out of serialization, Gson included, so it is UI state only
     * and starts false on every read.
     */
    public transient boolean isSelected;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
