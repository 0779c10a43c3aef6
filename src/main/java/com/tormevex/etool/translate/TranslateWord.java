package com.tormevex.etool.translate;

/**
 * An example sentence of a word with its translation.
 */
public class TranslateWord {
    private final String sentence;
    private final String means;

    public TranslateWord(String sentence, String means) {
        this.sentence = sentence;
        this.means = means;
    }

    public String getSentence() {
        return sentence;
    }

    public String getMeans() {
        return means;
    }
}
