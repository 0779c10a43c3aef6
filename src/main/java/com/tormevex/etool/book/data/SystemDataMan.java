/*
 * Keeps the book reader's day or night mode and font-size choice in the preferences through
 * SuperDataMan's getPref and savePref. It also owns one shared MediaPlayer. Both are reached
 * through a single lazily made instance, so every screen reads and writes the same values and
 * plays through the same player.
 */
package com.tormevex.etool.book.data;

import android.media.MediaPlayer;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * Reader settings kept in the preferences (day or night mode, font size) and the media player
 * that plays word pronunciations, so a reader can stop it when it is left.
 */
public class SystemDataMan extends SuperDataMan {

    /** Set when a book is opened for the first time, so book lists know to refresh. */
    public static boolean isBookReadChange = false;

    private static final String DAY_NIGHT = "config_book_day_night";
    private static final String FONT_SIZE = "config_book_font_size";
    /**
     * The stored font size is an index into this array, so 0 to 3 give "14px" to "20px".
     */
    private static final String[] FONT_SIZES = {"14px", "16px", "18px", "20px"};

    private static SystemDataMan systemDataMan;

    private MediaPlayer mediaPlayer;

    private SystemDataMan() {
    }

    /**
     * Synchronized, so two threads making the first call at once cannot create two instances.
     */
    public static synchronized SystemDataMan getSystemDataMan() {
        if (systemDataMan == null) {
            systemDataMan = new SystemDataMan();
        }
        return systemDataMan;
    }

    /** 0 is day mode, 1 night mode. */
    public int getDayNight() {
        return getPref(DAY_NIGHT, 0);
    }

    public void saveDayNight(int mode) {
        savePref(DAY_NIGHT, mode);
    }

    /** 0 small, 1 medium (the default), 2 big, 3 bigger. */
    public int getBookFontSize() {
        return getPref(FONT_SIZE, 1);
    }

    public void setBookFontSize(int size) {
        savePref(FONT_SIZE, size);
    }

    /** The font size as CSS values; the first is the body font size. */
    public String[] getBookFontSizeStr() {
        int size = getBookFontSize();
        // A stored value outside 0..3, for example 7, falls back to index 1 ("16px") instead of
        // throwing ArrayIndexOutOfBoundsException.
        if (size < 0 || size >= FONT_SIZES.length) {
            size = 1;
        }
        return new String[]{FONT_SIZES[size]};
    }

    /**
     * The player is made on the first request and then reused; synchronized so every caller gets
     * the same player.
     */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
