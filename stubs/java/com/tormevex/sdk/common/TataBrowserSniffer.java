/* Stand-in for the Tata ad SDK (com.tormevex.sdk.common classes missing from the repo), which no registry serves. */
package com.tormevex.sdk.common;

import android.app.Activity;

import com.tormevex.sdk.other.Logger;

/**
 * Follows one visit to an ad's landing page: which ad and page it is, and how long the user stays.
 * The stay is written to the log; no tracking server is told.
 */
public class TataBrowserSniffer {

    private final String clickUrl;
    private final String title;
    private final String creativeId;
    private final String unitId;
    private final String bidId;
    private final Activity activity;
    private long startOpenTime;

    public TataBrowserSniffer(String clickUrl, String title, String creativeId, String unitId, String bidId,
            Activity activity) {
        this.clickUrl = clickUrl;
        this.title = title;
        this.creativeId = creativeId;
        this.unitId = unitId;
        this.bidId = bidId;
        this.activity = activity;
    }

    /** The page to show: the browser's destination url, or the ad's landing page if none. */
    public String getUrl() {
        String url = activity.getIntent().getStringExtra(TataBrowser.DESTINATION_URL_KEY);
        return url != null ? url : clickUrl;
    }

    public void setStartOpenTime(long time) {
        this.startOpenTime = time;
    }

    /** Notes how long the page has been open, if its opening time was set. */
    public void submitHoverTime() {
        if (startOpenTime > 0) {
            long stay = System.currentTimeMillis() - startOpenTime;
            Logger.log("Landing page of creative " + creativeId + " (unit " + unitId + ", bid " + bidId
                    + ", \"" + title + "\") open for " + stay + " ms");
        }
    }
}
