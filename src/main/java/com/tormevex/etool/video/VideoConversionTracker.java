/*
 * Reports video playback events to the monitoring service. Each report method builds a parameter
 * map from getBasicParams plus timing fields and an actionType, then calls transfer on
 * MonitorDataMan with a key joining the response id and title with '#' and the same action name.
 * For id 42 and title Cats the key is 42#Cats.
 */
package com.tormevex.etool.video;

import android.content.Context;

import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.monitor.MonitorDataMan;

import java.util.HashMap;
import java.util.Map;

public class VideoConversionTracker {

  /**
   * Common fields: app version from DeviceInfo, the id as text, the title, and videoUrl only when
   * the response carries a video ad.
   */
  private static Map<String,String> getBasicParams(NativeResponse nativeResponse, Context context){
      // A fresh map on every call, so fields added by one report never carry over into another.
      HashMap<String,String> params=new HashMap<String,String>();
    params.put("appVersion", DeviceInfo.getInstance(context).getAppVersion());
    params.put("id", String.valueOf(nativeResponse.getId()));
    params.put("title",nativeResponse.getTitle());
      if(nativeResponse.getVideoAd()!=null){
      params.put("videoUrl",nativeResponse.getVideoAd().getVideoUrl());
  }
      return params;

  }
  /**
   * Puts cTime under dura and duration under full.
   */
  public static void reportVideoEnd(NativeResponse nativeResponse, Context context,int cTime,int duration){
    Map<String, String> eventParams =getBasicParams(nativeResponse,context);
      TataConversionTracker converstionTracker = new TataConversionTracker();
    eventParams.put("dura", String.valueOf(cTime));
    eventParams.put("full", String.valueOf(duration));
    eventParams.put("actionType", "video_play_end");
      MonitorDataMan.getDataMan().transfer(nativeResponse.getId()+"#"+nativeResponse.getTitle(),"video_play_end");
  }
  /**
   * Same fields as reportVideoEnd, with actionType video_play_error.
   */
  public static void reportVideoError(NativeResponse nativeResponse, Context context,int cTime,int duration){
      TataConversionTracker converstionTracker = new TataConversionTracker();
    Map<String, String> eventParams =getBasicParams(nativeResponse,context);
    eventParams.put("dura", String.valueOf(cTime));
    eventParams.put("full", String.valueOf(duration));
    eventParams.put("actionType", "video_play_error");
      MonitorDataMan.getDataMan().transfer(nativeResponse.getId()+"#"+nativeResponse.getTitle(),"video_play_error");
  }
  /**
   * The only report that takes long times; it also records totalTime under ld.
   */
  public static void reportVideoStart(NativeResponse nativeResponse, Context context,long cTime,long totalTime,int duration){
      TataConversionTracker converstionTracker = new TataConversionTracker();
    Map<String, String> eventParams =getBasicParams(nativeResponse,context);
    eventParams.put("dura", String.valueOf(cTime));
    eventParams.put("ld", String.valueOf(totalTime));
    eventParams.put("full", String.valueOf(duration));
    eventParams.put("actionType", "video_play_start");
      MonitorDataMan.getDataMan().transfer(nativeResponse.getId()+"#"+nativeResponse.getTitle(),"video_play_start");
  }
  /**
   * Also records playTime under pd, alongside dura and full.
   */
  public static void reportVideoStop(NativeResponse nativeResponse, Context context,int cTime,int playTime,int duration){
      TataConversionTracker converstionTracker = new TataConversionTracker();
      Map<String, String> eventParams =getBasicParams(nativeResponse,context);
    eventParams.put("pd", String.valueOf(playTime));
    eventParams.put("dura", String.valueOf(cTime));
    eventParams.put("full", String.valueOf(duration));
    eventParams.put("actionType", "video_play_stop");
      MonitorDataMan.getDataMan().transfer(nativeResponse.getId()+"#"+nativeResponse.getTitle(),"video_play_stop");
  }
}
