/*
 * Remembers a playback position per video. Both methods derive the same key, the prefix followed
 * by the MD5 of the path, and read or write it through SuperDataMan, which gives 0 when nothing is
 * stored.
 */
package com.tormevex.etool.video;

import android.content.Context;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.Md5Util;

public class VideoHelper {
    public static final String VIDEO_POSITION_KEY="video_pos_";
    private static String getVideoPositionKey(String videoPath) {
       return VIDEO_POSITION_KEY+Md5Util.md5(videoPath);
    }

    public static int getLastVideoPosition(Context context,String videoPath){
      String key=getVideoPositionKey(videoPath);
        return SuperDataMan.getPref(key,0);
    }
    public static void saveLastVideoPosition(Context context,String videoPath,int videoPos){
        String key=getVideoPositionKey(videoPath);
        SuperDataMan.savePref(key,videoPos);
    }
}
