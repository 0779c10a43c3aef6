/*
 * A renderer makes an item view in createAdView, and renderAdView fills a view it made with one
 * item of type T.
 */
package com.tormevex.etool.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of one list item and fills it from the item's data.
 */
public interface TTAdRenderer<T> {

    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, T data);
}
