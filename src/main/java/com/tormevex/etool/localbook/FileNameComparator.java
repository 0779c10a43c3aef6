/*
 * Sorts path strings by their last path segment, ignoring case, so files order by name whatever
 * folder holds them.
 */
package com.tormevex.etool.localbook;

import java.util.Comparator;

class FileNameComparator implements Comparator {
    final LetterLocalBookFragment fragment;

    FileNameComparator(LetterLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Both arguments are cast to String, so only String elements may be sorted with this
     * comparator.
     */
    @Override
    public int compare(Object first, Object second) {
        return compareNames((String)first, (String)second);
    }

    /**
     * For example, "/sdcard/B.txt" against "a.txt" compares "b.txt" with "a.txt" and returns a
     * positive value; a path with no slash, or one ending in "/", is compared whole.
     */
    public int compareNames(String path1,String path2) {
        int slash1 = path1.lastIndexOf("/");
        int slash2 = path2.lastIndexOf("/");
        String name1 = path1;
        if ((slash1 > -1) && (slash1 + 1 < path1.length()))
            name1 = path1.substring(slash1 + 1);
        String name2 = path2;
        if ((slash2 > -1) && (slash2 + 1 < path2.length()))
            name2 = path2.substring(slash2 + 1);
        return name1.toLowerCase().compareTo(name2.toLowerCase());
    }
}
