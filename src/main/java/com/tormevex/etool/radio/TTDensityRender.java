/*
 * Adds one step to the base native ad renderer. After super fills the ad view, the main image is
 * loaded again through ImageLoader2, with a density-scaled argument.
 */
package com.tormevex.etool.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/**
 * Ad renderer like TTRender, but its image argument is 2 dp converted to pixels, so it scales with
 * screen density.
 */
public class TTDensityRender extends TataNativeAdRenderer{  
  
    public TTDensityRender(ViewBinder viewBinder) {  
        super(viewBinder);  
    }  
  
    @Override
    public View createAdView(Context context, ViewGroup parent) {  
        // Nothing changes in how the view is made; the base renderer creates it.
        return super.createAdView(context, parent);  
    }  
  
    @Override
    public void renderAdView(View view, NativeResponse niceAd) {  
        // The base fills the view first, and the load below then puts the main image into it.
        super.renderAdView(view, niceAd);  
        
        ImageView imageView = (ImageView) view.findViewById(R.id.mainimage);
    	// Layouts without a mainimage view skip the extra load.
    	if (imageView != null) {
            // On a density of 3.0 the 2 dp value becomes 6 px.
            ImageLoader2.load(imageView, niceAd.getMainImageUrl(),DensityUtil.dip2px(view.getContext(), 2.0F));
    	}
    }
}
