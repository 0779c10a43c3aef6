/* Stand-in for the Tata native-ad SDK, whose sources are not in the repo and which no registry serves: it serves no ads. */
package com.tormevex.sdk.nativeads;

/**
 * Names the layout of an ad row and the ids of its title, text and main image views.
 */
public class ViewBinder {

    final int layoutId;
    final int titleId;
    final int textId;
    final int mainImageId;

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.mainImageId = builder.mainImageId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int mainImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            this.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            this.textId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            this.mainImageId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
