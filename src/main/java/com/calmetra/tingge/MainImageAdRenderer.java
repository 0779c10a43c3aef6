/*
 * Native ad renderer that keeps the base view creation and binding, then also loads the ad's main
 * image into the view with id mainimage.
 */
package com.calmetra.tingge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

public class MainImageAdRenderer  extends TataNativeAdRenderer {

	public MainImageAdRenderer(ViewBinder viewBinder) {
		super(viewBinder);
	}


	@Override
	public View createAdView(Context context, ViewGroup parent) {
		return super.createAdView(context, parent);
	}


	@Override
	public void renderAdView(View view, NativeResponse nativeAd) {
		super.renderAdView(view, nativeAd);
		
		ImageView iv = (ImageView) view.findViewById(R.id.mainimage);
		// Layouts without a mainimage view are allowed; the image step is then skipped after the
		// base binding.
		if(iv!=null){
			ImageLoader2.displayImage(iv, nativeAd.getMainImageUrl(), 20);
		}		
	}
}
