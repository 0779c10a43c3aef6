/*
 * Polls a caller-supplied map of views once per second and reports each view's change between at
 * least half visible and not. A Timer thread only posts an empty message. The Handler, bound to
 * the constructing thread's Looper, runs the checks and calls the listener on that thread. Last
 * reported states sit in a static map shared by all trackers and weakly keyed by view.
 */
package com.tormevex.etool.video;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormevex.etool.common.LogUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * 视频是否可见
 */
public class VideoVisibleTracker {
    final WeakHashMap<View, NativeVideoAd> mVideoMap;
    private final Rect mClipRect = new Rect();
    VisibleListener mVisibleListener;
    private Timer visibleTimer;
    Handler handler =new Handler();

    /**
     * A stored 1 means last reported visible and 0 means invisible. Because the map is static, a
     * new tracker does not re-report a view whose state another tracker already reported.
     */
    static WeakHashMap<View, Integer> continueVisibleMap =new WeakHashMap<View, Integer>();
    public VideoVisibleTracker(final WeakHashMap<View, NativeVideoAd> mVideoMap,final VisibleListener visibleListener){
          this.mVideoMap = mVideoMap;
          this.mVisibleListener = visibleListener;
         // Replaces the handler made at the field. The constructor must therefore run on a thread
         // with a Looper, such as the main thread.
         handler =new Handler()
         {
             @Override
             public void handleMessage(Message msg) {
                 super.handleMessage(msg);
                 if (mVisibleListener == null) {
                     return;
                 }
                 for(Map.Entry<View,NativeVideoAd> ent : mVideoMap.entrySet()){
                     View v = ent.getKey();
                     Integer status = continueVisibleMap.get(v);
                     // A view with no stored state matches neither 0 nor 1, so its first check
                     // always fires one callback.
                     if(status==null){
                         status =-1;
                     }
                     if(isVisible(v)){
                         if(status!=1){
                             continueVisibleMap.put(v,1);
                             mVisibleListener.visibleView(v, ent.getValue());
                         }
                     } else{
                         if(status!=0){
                             continueVisibleMap.put(v,0);
                             mVisibleListener.invisibleView(v, ent.getValue());
                         }
                     }
                 }
             }
         };
        visibleTimer = new Timer();
        // With delay 0 and period 1000 ms, the first check is queued at once. A cancelled Timer
        // cannot be scheduled again, so a tracker is not reusable after destory.
        visibleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage());
            }
        },0,1000);
    }

    /**
     * After cancel, the listener is set to null; a message already queued is then ignored in
     * handleMessage.
     */
    public void destory(){
        try {
            visibleTimer.cancel();
            mVisibleListener =null;
        }catch (Exception e){
            LogUtil.log("video visible tracker destroy fails!");
        }
    }
    public boolean isVisible(View videoView) {
        boolean isVisible = false;
        if (videoView != null
                && videoView.getVisibility() == View.VISIBLE) {

            if (videoView.getParent() != null
                    && videoView.getGlobalVisibleRect(mClipRect)) {

                // Example: a 200x100 view with 200x50 on screen gives 10000*100 >= 20000*50,
                // exactly half, so it counts as visible. Using long keeps the products from
                // overflowing, and a zero-size view is never visible.
                long visibleArea = (long) mClipRect.height()
                        * mClipRect.width();
                long windowArea = (long) videoView.getHeight()
                        * videoView.getWidth();
                // if it has been displayed over 50%, handle it, otherwise, discard it
                if (windowArea > 0 && visibleArea * 100 >= windowArea * 50) {
                    isVisible = true;
                }
            }
        }
        return isVisible;
    }
    public interface VisibleListener {

        void visibleView(View view, NativeVideoAd videoAd);
        void invisibleView(View view, NativeVideoAd videoAd);

    }
}
