/*
 * Shows a list of video subscriptions in which category header rows are mixed with subscription
 * rows, using a different layout for each kind. A row counts as a header when its id is -1.
 * Subscription rows show an image, texts and counts, plus a button that adds or removes the
 * subscription through VideoDataMan. After a successful call the button flips the row's own flag
 * and redraws the list. Tapping a row opens another screen through VideoForwardHelper: a header
 * opens the list for its title, and a subscription opens videos for its code and title.
 */
package com.tormevex.etool.video.index;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.video.VideoDataMan;
import com.tormevex.etool.video.VideoForwardHelper;

import java.util.List;

public class VideoTopAdapter<T> extends AbstractListAdapter<VideoSubscription> {
    /**
     * Static, so the value is shared by every adapter instance; when false, each subscription
     * row's button is hidden as it is bound.
     */
    public static boolean isShowFavor =true;

    public VideoTopAdapter(Context context, List<VideoSubscription> items) {
        super(context, items);
    }

    /**
     * Picks the layout with the same header test as getItemViewType, so a view built here always
     * matches the type the list recycles it under.
     */
    public View createView(int position, ViewGroup parent) {
        VideoSubscription v = items.get(position);
        LayoutInflater li = LayoutInflater.from(getContext());
        View view;
        if (isCategoryLabel(v)) {
            view = li.inflate(R.layout.video_top_category_row, parent, false);
        } else {
            view = li.inflate(R.layout.video_top_row, parent, false);
        }
        return view;
    }

    /**
     * Returns 0 for headers and 1 for subscriptions. Both values must stay below getViewTypeCount,
     * so that ListView hands getView only a convertView inflated from the matching layout.
     */
    @Override
    public int getItemViewType(int position) {
        VideoSubscription v = items.get(position);

        if (isCategoryLabel(v)) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // Category header rows are marked with id -1
    private boolean isCategoryLabel(VideoSubscription v) {
        return v.getId() == -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a fresh view, each child is looked up once and kept in a ViewHolder tag. A lookup
        // yields null wherever the inflated layout lacks that id, which is why every later use is
        // null-checked.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder h = new ViewHolder();
            if (convertView != null) {
                h.title = (TextView) convertView.findViewById(R.id.title);
                h.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                h.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                h.subNum = (TextView) convertView.findViewById(R.id.subNum);
                h.subItemCount = (TextView) convertView.findViewById(R.id.subItemCount);
                h.item = convertView.findViewById(R.id.item);
                h.subBtn = (TextView) convertView.findViewById(R.id.subBtn);
                convertView.setTag(h);
            }
        }

        final VideoSubscription vs = (VideoSubscription) getItem(position);

        if (convertView != null) {

            ViewHolder h = (ViewHolder) convertView.getTag();

            if (isCategoryLabel(vs)) {
                if (h.title != null && vs.getTitle() != null)
                    h.title.setText(vs.getTitle());

                // Listeners are set again on every bind because a recycled view must act on the
                // item now at this position, not on the one it last showed.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoForwardHelper.toMoreVideoSubscriptionActivity((Activity) getContext(), vs.getTitle());
                    }
                });

            } else {
                if (h.title != null)
                    h.title.setText(vs.getTitle());

                if (h.mainimage != null)
                    ImageLoader2.loadImage(h.mainimage, vs.getImgUrl(), 4);

                if (h.subtitle != null)
                    h.subtitle.setText(vs.getSubtitle());

                // Both counts get a fixed suffix label; for example, a favor count of 12 shows as
                // "12" followed by that label.
                if (h.subItemCount != null)
                    h.subItemCount.setText(vs.getFavorCount() + "人关注");

                if (h.subNum != null)
                    h.subNum.setText(vs.getItemCount() + "条内容");

                if (h.subBtn != null) {

                    // Only own == 1 counts as subscribed and gets the unsubscribe style; any other
                    // value shows the subscribe style.
                    if (vs.getOwn() == 1) {
                        h.subBtn.setText("已关注");
                        h.subBtn.setBackgroundResource(R.drawable.btn_unsubscription);
                        h.subBtn.setTextColor(Color.parseColor("#808080"));
                    } else {
                        h.subBtn.setText("关注");
                        h.subBtn.setBackgroundResource(R.drawable.btn_subscription);
                        h.subBtn.setTextColor(Color.parseColor("#ffffff"));
                    }

                    h.subBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // With no logged-in user, the tap only opens the login screen and no
                            // request is sent.
                            if (UserDataMan.getUserDataMan().getUser() == null) {
                                UserForwardHelper.toThirdLoginActivity((Activity) getContext());
                                return;
                            }
                            // Only own == 0 sends an add request; any other value sends a delete
                            // request.
                            if (vs.getOwn() == 0) {
                                VideoDataMan.getDataMan().addVideoSubscription(vs.getId(), new HttpModuleHandleListener() {
                                    @Override
                                    public void onFail(Object tag, String code) {

                                    }

                                    @Override
                                    public void onComplete(Object tag, Object result) {
                                        // The flag changes only in onComplete, so a failed request
                                        // leaves the row and button as they were.
                                        // notifyDataSetChanged then rebinds the button text and
                                        // colours.
                                        vs.setOwn(1);
                                        notifyDataSetChanged();
                                    }
                                });
                            } else {
                                VideoDataMan.getDataMan().deleteVideoSubscription(vs.getId(), new HttpModuleHandleListener() {
                                    @Override
                                    public void onFail(Object tag, String code) {

                                    }

                                    @Override
                                    public void onComplete(Object tag, Object result) {
                                        vs.setOwn(0);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                    // Only hides the button; nothing in getView sets it visible again.
                    if(!isShowFavor){
                        h.subBtn.setVisibility(View.GONE);
                    }
                }

                // Replaces any listener the recycled view held, so a tap opens the videos for this
                // row's code and title.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoForwardHelper.toVideoBySubcriptionActivity((Activity) getContext(), vs.getCode(), vs.getTitle());
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row; fields stay null where the layout lacks
     * that id.
     */
    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView subtitle;
        TextView subItemCount;
        TextView subNum;
        View item;
        TextView subBtn;
    }

    /**
     * Replaces the whole list. A null argument clears the items; the change is notified
     * either way.
     */
    public void addActicles(List<VideoSubscription> sps) {
        items.clear();
        if (sps != null) {
            items.addAll(sps);
        }
        notifyDataSetChanged();
    }
}
