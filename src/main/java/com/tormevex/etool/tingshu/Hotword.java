/*
 * Holds one hot word, filled from a JSON reply; only a getter is given.
 */
package com.tormevex.etool.tingshu;

/**
 * A hot search word of the audiobook search.
 */
public class Hotword {

    private String word;

    public String getWord() {
        return word;
    }
}
