/* Stand-in for the Tata native-ad SDK, whose sources are not in the repo and which no registry serves: it serves no ads. */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tormevex.sdk.other.Logger;

/**
 * Requests single native ads for one ad unit. No ad is ever served: each request reports
 * {@link NativeErrorCode#NETWORK_NO_FILL} to the listener on the main thread.
 */
public class TataNative {

    /**
     * Told when a shown ad was seen or clicked. Some callers take the ad with the view and some
     * only the view, so each form has a default: the two-argument one hands on to the one-argument
     * one, which does nothing.
     */
    public interface TataNativeEventListener {
        default void onNativeImpression(View view) {
        }

        default void onNativeClick(View view) {
        }

        default void onNativeImpression(View view, NativeResponse response) {
            onNativeImpression(view);
        }

        default void onNativeClick(View view, NativeResponse response) {
            onNativeClick(view);
        }
    }

    /** Told the outcome of a request, as well as the impressions and clicks of the ad it got. */
    public interface TataNativeListener extends TataNativeEventListener {
        void onNativeLoad(NativeResponse response);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final TataNativeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TataNative(Context context, String adUnitId, TataNativeListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest() {
        Logger.log("No native ad for unit " + adUnitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }
}
