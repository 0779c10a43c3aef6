/*
 * Orders file paths by the title mapped to each path. A path with no entry falls back to the path
 * itself.
 */
package com.tormevex.etool.localbook;

import java.util.Comparator;
import java.util.Map;

class RecentFileComparator implements Comparator {
    final TimeLocalBookFragment fragment;
    private final Map titleMap;

    RecentFileComparator(TimeLocalBookFragment fragment, Map titleMap) {
        this.fragment = fragment;
        this.titleMap = titleMap;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTitle((String) o1, (String) o2);
    }

    public int compareByTitle(String path1, String path2) {
        String title1 = (String) this.titleMap.get(path1);
        String title2 = (String) this.titleMap.get(path2);
        if (title1 == null) {
            title1 = path1;
        }
        if (title2 == null) {
            title2 = path2;
        }
        // The order is reversed and case-insensitive. For example, titles "apple" and "Banana"
        // sort as "Banana" first, then "apple".
        return title2.toLowerCase().compareTo(title1.toLowerCase());
    }
}
