/*
 * Configures the global Universal Image Loader singleton. Images are cached in memory and on disk
 * by default, and R.drawable.space is shown while loading and for empty URIs.
 */
package com.calmetra.tingge;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderInitializer {

    public static void initImageLoader(Context context) {
        DisplayImageOptions consult = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.space).showStubImage(R.drawable.space).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(consult).writeDebugLogs().build();

        // This must run before ImageLoader.getInstance() is used to display any image.
        ImageLoader.getInstance().init(config);
    }
}
