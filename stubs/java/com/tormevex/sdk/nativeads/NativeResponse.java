/* Stand-in for the Tata native-ad SDK, whose sources are not in the repo and which no registry serves: it serves no ads. */
package com.tormevex.sdk.nativeads;

import android.view.View;

/**
 * One served native ad: its texts, image, landing page and ids, and the calls that report its
 * impression and click. This stand-in serves none, so only a test ever makes one.
 */
public interface NativeResponse {

    String getTitle();

    String getSubtitle();

    String getMainImageUrl();

    /** The landing page a click opens. */
    String getClickDestinationUrl();

    String getAdUnitId();

    String getCreativeId();

    /** The id of the bid that won this ad slot. */
    String getTataBid();

    /** Records that the ad was shown in the given view. */
    void recordImpression(View view);

    /** Opens the ad's landing page after a click on the given view. */
    void handleClick(View view);
}
