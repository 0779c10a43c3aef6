/*
 * Draws native ad rows. The base renderer fills the views named in the ViewBinder, then this class
 * loads the ad's main image into the mainimage view.
 */
package com.tormevex.etool.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

public class TTRender extends TataNativeAdRenderer{  
  
    public TTRender(ViewBinder viewBinder) {  
        super(viewBinder);  
    }  
  
    @Override
    public View createAdView(Context context, ViewGroup parent) {  
        return super.createAdView(context, parent);  
    }  
  
    @Override
    public void renderAdView(View view, NativeResponse niceAd) {  
        // The base call runs first so the bound title and text are set before the image load. A
        // layout without mainimage shows no image.
        super.renderAdView(view, niceAd);  
        
        ImageView imageView = (ImageView) view.findViewById(R.id.mainimage);
    	if (imageView != null) {
            // 20 is passed as a raw number, unlike TTDensityRender, which converts its value from dp.
            ImageLoader2.load(imageView, niceAd.getMainImageUrl(),20);
    	}
    }
}
