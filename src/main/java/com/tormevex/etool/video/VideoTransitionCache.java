/*
 * Lazily created, process-wide map that passes NativeVideoAd objects between screens by string
 * key. Keys are held weakly, so an entry can vanish once nothing else strongly references the key
 * string, and get may then return null.
 */
package com.tormevex.etool.video;

import java.util.WeakHashMap;

/**
 * 视频页面传递的视频缓存
 */
public class VideoTransitionCache {
    private static VideoTransitionCache videoTransitionCache;
    private WeakHashMap<String,NativeVideoAd> videoDataMap =new WeakHashMap<String,NativeVideoAd>();
    private VideoTransitionCache(){

    }
    public static synchronized VideoTransitionCache getVideoTransitionCache(){
        if(videoTransitionCache==null){
            videoTransitionCache =new VideoTransitionCache();
        }
        return videoTransitionCache;
    }
    public void put(String title,NativeVideoAd videoAd){
       videoDataMap.put(title,videoAd);
    }
    public NativeVideoAd get(String title){
        return videoDataMap.get(title);
    }
}
