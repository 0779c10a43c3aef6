/* Stand-in for the Tata native-ad SDK, whose sources are not in the repo and which no registry serves: it serves no ads. */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes an ad row from the binder's layout and fills its title and text. The main image is left
 * to subclasses, which load it with the app's image loader.
 */
public class TataNativeAdRenderer {

    private final ViewBinder viewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, NativeResponse response) {
        setText(view, viewBinder.titleId, response.getTitle());
        setText(view, viewBinder.textId, response.getSubtitle());
    }

    private static void setText(View root, int id, String text) {
        if (id == 0) {
            return;
        }
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
