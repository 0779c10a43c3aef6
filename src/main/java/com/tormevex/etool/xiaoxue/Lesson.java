/*
 * Serializable lesson record with Gson-exposed fields for its identity, display details, word and
 * sentence counts, duration and progress, plus a list of PracticeItem entries. The accessors read
 * and write each field directly, with no checks.
 */
package com.tormevex.etool.xiaoxue;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Lesson implements Serializable {
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String imageUrl;
    @Expose
    private int wordCount;
    @Expose
    private int sentenceCount;
    @Expose
    private int duration;

    @Expose
    private int progress;

    /**
     * Starts as an empty list rather than null. getItems returns this same list for callers to
     * modify, and setItems replaces it with whatever is given.
     */
    @Expose
    private List<PracticeItem> items = new ArrayList<PracticeItem>();

    @Expose
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PracticeItem> getItems() {
        return items;
    }

    /**
     * Stores the given list as-is with no copy or null check.
     */
    public void setItems(List<PracticeItem> items) {
        this.items = items;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }

    public void setSentenceCount(int sentenceCount) {
        this.sentenceCount = sentenceCount;
    }
}
