/* Stand-in for the Tata native-ad SDK, whose sources are not in the repo and which no registry serves: it serves no ads. */
package com.tormevex.sdk.nativeads;

/**
 * Why a native ad request brought no ad.
 */
public enum NativeErrorCode {
    /** The ad server had no ad to give. */
    NETWORK_NO_FILL
}
