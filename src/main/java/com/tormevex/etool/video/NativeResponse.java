/*
 * Wraps a VideoActicle for list items and the player. The constructor builds a NativeVideoAd only
 * when the article has a video URL, passing itself so the video can reach back to it. Getters
 * forward to the article, and hooks for data an article lacks return null or do nothing. prepare
 * and recordClick send events to MonitorDataMan, keyed by id and title.
 */
package com.tormevex.etool.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.util.ImageLoader2;

/**
 * One video article as a list item or player fills it: title, text and cover come from the
 * article, its video (when it has one) from getVideoAd. Showing and playing it are counted on the
 * monitor server.
 */
public class NativeResponse {
    private final VideoActicle acticle;
    private final NativeVideoAd videoAd;
    /**
     * Per instance, so a new response for the same article counts its impression again.
     */
    private boolean impressionRecorded;

    public NativeResponse(VideoActicle acticle) {
        this.acticle = acticle;
        // The article must not be null. A null or empty URL leaves videoAd null, so callers check
        // getVideoAd before playing.
        this.videoAd = TextUtils.isEmpty(acticle.getVideoUrl()) ? null
                : new NativeVideoAd(acticle.getVideoUrl(), acticle.getMainImage(), this);
    }

    /**
     * The article's video, or null when it has no video URL.
     */
    public NativeVideoAd getVideoAd() {
        return videoAd;
    }

    public Long getId() {
        return acticle.getId();
    }

    public String getTitle() {
        return acticle.getTitle();
    }

    public String getText() {
        return acticle.getDesc();
    }

    /**
     * Articles carry no call-to-action text.
     */
    public String getCallToAction() {
        return null;
    }

    /**
     * The video's length as "mm:ss", or null before the player has read it.
     */
    public String getVideoDuration() {
        if (videoAd == null || videoAd.getDura() <= 0) {
            return null;
        }
        // Example: 125400 ms gives 125 s, shown as "02:05". Minutes above 99 only widen the text,
        // e.g. 6000 s gives "100:00".
        int seconds = videoAd.getDura() / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Articles carry no extra fields.
     */
    public Object getExtra(String key) {
        return null;
    }

    public void loadMainImage(ImageView imageView) {
        // With no cover URL the view keeps whatever it showed before, so a recycled view may still
        // show an earlier cover.
        if (imageView != null && !TextUtils.isEmpty(acticle.getMainImage())) {
            ImageLoader2.displayImage(imageView, acticle.getMainImage());
        }
    }

    /**
     * Articles have no icon image, so the icon view is left as it is.
     */
    public void loadIconImage(ImageView imageView) {
    }

    /**
     * Articles have no extra images, so the view is left as it is.
     */
    public void loadExtrasImage(String key, ImageView imageView) {
    }

    /**
     * Called once the view has been filled: the item now counts as shown.
     */
    public void prepare(View view) {
        recordImpression(view);
    }

    /**
     * Counts the article as shown, once per response.
     */
    public void recordImpression(View view) {
        if (impressionRecorded) {
            return;
        }
        // Set before the send, so a second prepare or recordImpression on this response sends
        // nothing.
        impressionRecorded = true;
        // The key joins id and title with '#', e.g. 42 and "Cats" give "42#Cats".
        MonitorDataMan.getDataMan().transfer(getId() + "#" + getTitle(), "video_impress");
    }

    /**
     * Counts a tap that plays the video.
     */
    public void recordClick(View view) {
        // Unlike impressions, every call sends an event.
        MonitorDataMan.getDataMan().transfer(getId() + "#" + getTitle(), "video_click");
    }
}
