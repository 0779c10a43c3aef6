/*
 * Binds native ad responses to recycled list rows, including an inline video player. render fills
 * a row through renderAdView, which binds texts, images, extras and the player, and only then
 * calls prepare on the response. Per-row state sits in weak maps keyed by the row view: the cached
 * holder, the video ad the visibility tracker watches, and a static row-to-MediaView map shared by
 * every renderer. The tracker callbacks and stop() find a row's player through that static map to
 * show or hide it.
 */
package com.tormevex.etool.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.common.LogUtil;

import java.util.Iterator;
import java.util.WeakHashMap;

public class VideoAdRenderer implements TTAdRenderer<NativeResponse> {

    /**
     * Hides the player registered for this row; a row with no MediaView entry is left alone.
     */
    public void stop(View view){
        MediaView mediaView=mediaViewMap.get(view);
        if(mediaView!=null){
            mediaView.invisible();
        }
    }
    /**
     * Content is bound before prepare is called, so prepare receives a view already filled for
     * this response.
     */
    public void render(View view, int position, NativeResponse data){
        renderAdView(view,data);
        data.prepare(view);
    }

    /**
     * Static, so every renderer instance shares it; weak keys let an entry drop once its row view
     * is garbage-collected.
     */
    static WeakHashMap<View, MediaView> mediaViewMap=new WeakHashMap<View, MediaView>();

    private VideoVisibleTracker videoVisibleTracker;
    /**
     * This same map object goes to the tracker in the constructor, so puts and removes in
     * renderAdView change which rows it tracks.
     */
    private WeakHashMap<View, NativeVideoAd> videoMap = new WeakHashMap<View, NativeVideoAd>();
    private final WeakHashMap<View, NativeViewHolder> mViewHolderMap;
    private final ViewBinder mViewBinder;

    public VideoAdRenderer(final ViewBinder viewBinder) {
        this.mViewBinder = viewBinder;
        this.mViewHolderMap = new WeakHashMap<View, NativeViewHolder>();
        // Both callbacks look the player up by row, so a row is shown or hidden only after update
        // has registered its MediaView.
        videoVisibleTracker=new VideoVisibleTracker(videoMap, new VideoVisibleTracker.VisibleListener() {
            @Override
            public void visibleView(View view, NativeVideoAd videoAd) {
                MediaView m= mediaViewMap.get(view);
                if(m!=null){
                    m.visible();
                }
            }

            @Override
            public void invisibleView(View view, NativeVideoAd videoAd) {
                MediaView m= mediaViewMap.get(view);
                if(m!=null){
                    m.invisible();
                }
            }
        });
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(this.mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, NativeResponse nativeResponse) {
        final NativeViewHolder nativeViewHolder = this.getOrCreateNativeViewHolder(view, this.mViewBinder);
        if (null == nativeViewHolder) {
            LogUtil.debug("Could not create NativeViewHolder.");
        } else {
            // A recycled view drops its old video entry when the new response has no video ad.
            if(nativeResponse.getVideoAd()!=null){
                videoMap.put(view,nativeResponse.getVideoAd());
            } else {
                // Hiding runs before the map entries are removed, while the old player can still
                // be found by row.
                stop(view);
                videoMap.remove(view);
                mediaViewMap.remove(view);
            }
            this.populateConvertViewSubViews(view, nativeViewHolder, nativeResponse, this.mViewBinder);
            // A view hidden earlier becomes visible again once rendered.
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One holder per row view; a null from fromViewBinder is stored but reads back as null, so
     * creation is tried again on the next call.
     */
    NativeViewHolder getOrCreateNativeViewHolder(View view, ViewBinder viewBinder) {
        NativeViewHolder nativeViewHolder = (NativeViewHolder)this.mViewHolderMap.get(view);
        if (nativeViewHolder == null) {
            nativeViewHolder = NativeViewHolder.fromViewBinder(view, viewBinder);
            this.mViewHolderMap.put(view, nativeViewHolder);
        }

        return nativeViewHolder;
    }

    private void populateConvertViewSubViews(View view, NativeViewHolder nativeViewHolder, NativeResponse nativeResponse, ViewBinder viewBinder) {
        this.update(view, viewBinder, nativeResponse);
        this.updateExtras(view, nativeResponse, viewBinder);
    }

    void update(View view, ViewBinder viewBinder, NativeResponse nativeResponse) {
        // A binder id missing from the layout gives a null view here; addTextView logs and skips
        // such views.
        TextView titleView = (TextView)view.findViewById(viewBinder.titleId);
        TextView textView = (TextView)view.findViewById(viewBinder.textId);
        TextView callToActionView = (TextView)view.findViewById(viewBinder.callToActionId);
        TextView timeView= (TextView)view.findViewById(viewBinder.timeId);
        View mainImageView = view.findViewById(viewBinder.mainImageId);
        ImageView iconImageView = (ImageView)view.findViewById(viewBinder.iconImageId);
        this.addTextView(titleView, nativeResponse.getTitle());
        this.addTextView(textView, nativeResponse.getText());
        this.addTextView(callToActionView, nativeResponse.getCallToAction());
        this.addTextView(timeView, nativeResponse.getVideoDuration());

        View videoView= view.findViewById(viewBinder.videoId);
        // instanceof is false for null, so a layout with no video view, or with another view type
        // under that id, binds no player.
        if(videoView instanceof MediaView){
            NativeVideoAd nativeVideoAd = nativeResponse.getVideoAd();
            if(nativeVideoAd!=null){
                MediaView mediaView=(MediaView)videoView;
                mediaView.setVideoAd(nativeVideoAd);
                mediaView.update();
                // Registered under the row, not the player, so stop() and the tracker callbacks
                // find it by row.
                mediaViewMap.put(view,mediaView);
            }
        }
        if (mainImageView instanceof ImageView) {
            nativeResponse.loadMainImage((ImageView)mainImageView);
        }

        // Unlike the main image, the icon view is passed on without a type or null check.
        nativeResponse.loadIconImage(iconImageView);
    }

    void updateExtras(View view, NativeResponse nativeResponse, ViewBinder viewBinder) {
        Iterator iterator = viewBinder.extras.keySet().iterator();

        while(iterator.hasNext()) {
            String extraKey = (String)iterator.next();
            View extraView = view.findViewById(((Integer)viewBinder.extras.get(extraKey)).intValue());
            Object extra = nativeResponse.getExtra(extraKey);
            if (extraView instanceof ImageView) {
                ((ImageView)extraView).setImageDrawable((Drawable)null);
                nativeResponse.loadExtrasImage(extraKey, (ImageView)extraView);
            } else if (extraView instanceof TextView) {
                ((TextView)extraView).setText((CharSequence)null);
                if (extra instanceof String) {
                    this.addTextView((TextView)extraView, (String)extra);
                }
            } else {
                LogUtil.debug("View bound to " + extraKey + " should be an instance of TextView or ImageView.");
            }
        }

    }

    private void addTextView(TextView textView, String text) {
        if (textView == null) {
            LogUtil.debug("Attempted to add text (" + text + ") to null TextView.");
        } else {
            // Cleared first, so a null text leaves the view empty instead of showing the previous
            // row's text.
            textView.setText((CharSequence)null);
            if (text == null) {
                LogUtil.debug("Attempted to set TextView contents to null.");
            } else {
                textView.setText(text);
            }

        }
    }
}
