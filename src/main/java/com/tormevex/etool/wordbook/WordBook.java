package com.tormevex.etool.wordbook;

import java.io.Serializable;

/**
 * A word: its meaning, UK and US phonetics, pronunciation URL, the article (newsId) and line it
 * was met in, where on the page it was tapped (x, y) and when. A "special" entry is not a word but
 * the letter heading a group in an alphabetical list. Read from server JSON and kept as JSON.
 */
public class WordBook implements Serializable {
    private static final long serialVersionUID = 1L;

    private String word;
    private String means;
    private String spell;
    private String spellUS;
    private String speakResourceUrl;
    private Long newsId;
    private String line;
    private String x;
    private String y;
    private long time;
    private boolean special;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSpellUS() {
        return spellUS;
    }

    public void setSpellUS(String spellUS) {
        this.spellUS = spellUS;
    }

    public String getSpeakResourceUrl() {
        return speakResourceUrl;
    }

    public void setSpeakResourceUrl(String speakResourceUrl) {
        this.speakResourceUrl = speakResourceUrl;
    }

    public Long getNewsId() {
        return newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
