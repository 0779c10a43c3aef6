/*
 * Built through Builder: the layout id goes to its constructor, and only videoId, mainImageId and
 * timeId have setters. titleId, textId, callToActionId and iconImageId therefore always stay 0 and
 * are never bound. build copies the values into final fields, so a binder never changes after it
 * is built.
 */
package com.tormevex.etool.video;

import java.util.Collections;
import java.util.Map;

/**
 * Names the layout of a video item and the ids of its views; an id left at 0 is not bound.
 */
public class ViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int timeId;
    public final int mainImageId;
    public final int iconImageId;
    public final int videoId;
    /**
     * Extra response fields (by key) and the ids of the views that show them; none are set by the
     * builder's callers, so it is empty.
     */
    public final Map<String, Integer> extras = Collections.emptyMap();

    /**
     * The copy is taken field by field, so changes to the builder after build do not reach this
     * binder.
     */
    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.callToActionId = builder.callToActionId;
        this.timeId = builder.timeId;
        this.mainImageId = builder.mainImageId;
        this.iconImageId = builder.iconImageId;
        this.videoId = builder.videoId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int timeId;
        private int mainImageId;
        private int iconImageId;
        private int videoId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Each setter returns the builder so calls chain, e.g. new
         * Builder(layout).videoId(v).timeId(t).build().
         */
        public Builder videoId(int videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public Builder timeId(int timeId) {
            this.timeId = timeId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
