/* Stand-in for the Tata ad SDK (com.tormevex.sdk.common classes missing from the repo), which no registry serves. */
package com.tormevex.sdk.common;

/**
 * The ad SDK's settings.
 */
public class TataAd {

    private static final TataOptions options = new TataOptions();

    public static TataOptions getTataOptions() {
        return options;
    }

    /** Settings of the ad landing-page browser. */
    public static class TataOptions {
        private String landPageViewClassName;

        /**
         * The class of the view that shows landing pages (with a (Context, TataBrowserSniffer)
         * constructor), or null for the default TataBrowserView.
         */
        public String getLandPageViewClassName() {
            return landPageViewClassName;
        }
    }
}
