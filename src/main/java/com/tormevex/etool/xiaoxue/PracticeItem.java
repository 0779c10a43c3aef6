/*
 * Serializable practice entry whose words, translations and tags are stored as JSON array strings
 * and parsed into lists of strings on demand. All three parse methods share one pattern, and each
 * call builds a new list. A null or malformed string gives an empty list, and if reading an
 * element fails, the elements read before it are kept. The two text helpers join a parsed list
 * into one space-separated string.
 */
package com.tormevex.etool.xiaoxue;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONTokener;

public class PracticeItem implements Serializable {
    @Expose
    private int startIndex;
    @Expose
    private int endIndex;
    @Expose
    private int level;
    @Expose
    private int rank;
    @Expose
    private int score;
    /**
     * Holds a JSON array of strings, for example ["apple","pear"], which parseWords turns into a
     * list.
     */
    @Expose
    private String wordsJson;
    @Expose
    private String translationJson;
    @Expose
    private String tagsJson;

    @Expose
    private int type;
    @Expose
    private int flag;

    /**
     * Parses wordsJson on every call; for example, ["a","b"] gives a list of a and b. The
     * constructor or tokenizer throwing on a null or malformed string is caught, leaving the list
     * empty.
     */
    public List<String> parseWords(){
        List<String> result = new ArrayList<String>();
        try {
            JSONTokener parser = new JSONTokener(wordsJson);
            JSONArray array = new JSONArray(parser);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                result.add(array.getString(i));
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Same parsing as parseWords, applied to translationJson.
     */
    public List<String> parseTranslations(){
        List<String> result = new ArrayList<String>();
        try {
            JSONTokener parser = new JSONTokener(translationJson);
            JSONArray array = new JSONArray(parser);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                result.add(array.getString(i));
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Adds a space after each translation, including the last; for example, ["cat","feline"] gives
     * "cat feline ", and no translations give an empty string.
     */
    public String getTranslationText(){
        List<String> trans = parseTranslations();
        StringBuilder sb = new StringBuilder("");
        for(String s:trans){
            sb.append(s).append(" ");
        }
        return sb.toString();
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getWordsJson() {
        return wordsJson;
    }

    /**
     * Stored as given; the string is not checked until a parse method reads it.
     */
    public void setWordsJson(String wordsJson) {
        this.wordsJson = wordsJson;
    }

    public String getTranslationJson() {
        return translationJson;
    }

    public void setTranslationJson(String translationJson) {
        this.translationJson = translationJson;
    }

    /**
     * Joins the parsed tags the same way as getTranslationText, with a space after each one,
     * including the last.
     */
    public String getTagsText(){
        List<String> tags = parseTags();
        StringBuilder sb = new StringBuilder("");
        for(String s:tags){
            sb.append(s).append(" ");
        }
        return sb.toString();
    }

    /**
     * Same parsing as parseWords, applied to tagsJson.
     */
    public List<String> parseTags(){
        List<String> result = new ArrayList<String>();
        try {
            JSONTokener parser = new JSONTokener(tagsJson);
            JSONArray array = new JSONArray(parser);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                result.add(array.getString(i));
            }
        } catch (Exception e) {

        }
        return result;
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public void setTagsJson(String tagsJson) {
        this.tagsJson = tagsJson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
