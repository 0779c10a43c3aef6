/*
 * Holds one dictionary lookup for Gson: the word, its phonetic forms, meaning, example sentence,
 * linked news id and query time. The phonetic getters turn an empty bracket marker into "", and
 * toSpellStr picks between the two forms. x, y and date are kept only in memory next to the
 * exposed fields.
 */
package com.tormevex.etool.listen;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class WordQuery {

    /**
     * 查询单词
     */
    @Expose
    private String word;

    /**
     * 单词拼写
     */
    @Expose
    private String spell;

    /**
     * 美式发音
     */
    @Expose
    private String usSpell;

    /**
     * 单词含义
     */
    @Expose
    private String mean;

    /**
     * 拼读地址
     */
    @Expose
    private String speakResourceUrl;

    /**
     * 关联的新闻id
     */
    @Expose
    private Long newsId;

    /**
     * 查询时间
     */
    @Expose
    private Long queryTime;

    /**
     * 例句
     */
    @Expose
    private String sentence;

    /**
     * 两个查询的单词是否不同
     */
    public boolean matchPhrase(WordQuery wordQuery) {
        // True only when both this word and the argument are non-null and the words differ
        // ignoring case, so "Apple" vs "apple" gives false and "apple" vs "pear" gives true; a
        // non-null word against a query whose word is null gives true, since
        // equalsIgnoreCase(null) is false.
        return word != null && wordQuery != null && !word.equalsIgnoreCase(wordQuery.getWord());
    }

    private String x, y, date;

    /**
     * 1 when the looked-up text is a word's base form
     */
    @Expose
    private int stem;

    public int getStem() {
        return stem;
    }

    public String getUsSpell() {
        // A bare "美[]" marker blanks the US form, so an empty US bracket never reaches the view.
        if (("美[]").equalsIgnoreCase(usSpell)) return "";
        return usSpell;
    }

    public void setUsSpell(String usSpell) {
        this.usSpell = usSpell;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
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

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String toSpellStr() {
        // Falls back only when the raw spell is null or empty; a raw "英[]" is not empty, so it
        // goes through getSpell and comes back as "" with no fallback to the US form.
        return TextUtils.isEmpty(spell) ? getUsSpell() : getSpell();
    }

    public String getSpell() {
        // equalsIgnoreCase on a null spell is false, so null passes through unchanged.
        if (("英[]").equalsIgnoreCase(spell)) return "";
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getSpeakResourceUrl() {
        // Rebuilt from the current word on each call, e.g. word "cat" ends in "audio=cat&type=2".
        return "http://dict.youdao.com/dictvoice?audio=" + word + "&type=2";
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

    public Long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(Long queryTime) {
        this.queryTime = queryTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
