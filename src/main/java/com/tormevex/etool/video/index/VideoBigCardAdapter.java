/*
 * Binds video articles into card rows of a list. Count and items come from the list passed to the
 * constructor, held by reference and not from ArrayAdapter's own storage. getView inflates a row
 * on first use and caches its child views in a ViewHolder tag. On every call it then fills title,
 * text, images, time, category and a subscribe button from the item at that position. The button
 * sends the user to login, or adds or removes a subscription through VideoDataMan; on success
 * setOwn updates every card by that user and rebinds. addAll replaces the content, while
 * updateTailNews appends a page.
 */
package com.tormevex.etool.video.index;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.video.VideoDataMan;
import com.tormevex.etool.video.VideoForwardHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoBigCardAdapter extends ArrayAdapter<BaikeActicle> {

    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    /**
     * The same list object the constructor receives, so the caller and this adapter see each
     * other's changes; getCount and getItem read it instead of ArrayAdapter's storage, which
     * super(context, 0) leaves unfilled.
     */
    private List<BaikeActicle> items;

    public VideoBigCardAdapter(Context context, List<BaikeActicle> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaikeActicle getItem(int position) {
        // Out-of-range positions give null instead of throwing; e.g. with 5 items, positions -1
        // and 5 both yield null.
        return position < 0 || position >= getCount() ? null : items.get(position);
    }


    /**
     * Replaces rather than appends: the held list is cleared before list is copied in, then rows
     * are rebound.
     */
    public void addAll(List<BaikeActicle> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Always inflates a fresh row; getView calls this only when there is no view to recycle.
     * Passing parent with attachToRoot false takes layout params from it without adding the row.
     */
    public View createView(final int position, final ViewGroup parent) {
        BaikeActicle acticle = items.get(position);

        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.index_video_row, parent, false);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every valid position shares type 0, so any recycled row fits any item; positions outside
        // the range get IGNORE_ITEM_VIEW_TYPE and are kept out of recycling.
        if (position >= 0 && position < getCount()) {
            return 0;
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * Appends one page at the end; a null page still triggers a refresh.
     */
    public void updateTailNews(List<BaikeActicle> baikeTargets) {
        if (baikeTargets != null) {
            items.addAll(baikeTargets);
        }
        notifyDataSetChanged();
    }

    /**
     * Only bike-kind articles can count: their map target is converted into a BaikeActicle and
     * asked whether it is a video type; every other kind gives false.
     */
    private boolean isVideo(TataActicle acticle) {
        if (acticle.isBike()) {
            // any failure while converting or inspecting the target counts as "not a video"
            try {
                BaikeActicle targetActicle = (BaikeActicle) MapConverter.toBean(BaikeActicle.class, (Map) acticle.getTarget());
                if (targetActicle.isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Null when position is out of range.
        final BaikeActicle item = getItem(position);
        if (convertView == null) {
            // First-use path: child views are looked up once and stored in the tag, so recycled
            // rows skip findViewById.
            convertView = createView(position, parent);
            ViewHolder tag = new ViewHolder();
            if (convertView != null) {

                tag.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                tag.title = (TextView) convertView.findViewById(R.id.title);
                tag.category = (TextView) convertView.findViewById(R.id.category);
                // The shared typeface is applied only when the row is created, since recycled rows
                // keep it.
                Typeface font = AppContextHolder.getTypeface();
                if (font != null) {
                    if (tag.subtitle != null) {
                        tag.subtitle.setTypeface(font, Typeface.NORMAL);
                    }
                    tag.title.setTypeface(font, Typeface.NORMAL);
                }

                tag.userName = (TextView) convertView.findViewById(R.id.userName);
                tag.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                tag.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                tag.desc = (TextView) convertView.findViewById(R.id.desc);
                tag.favorBtn = (TextView) convertView.findViewById(R.id.favorBtn);
                tag.timeLabel = (TextView) convertView.findViewById(R.id.timeLabel);
                tag.headBar = convertView.findViewById(R.id.headBar);
                convertView.setTag(tag);
            }
        }

        if (convertView != null) {
            // Binding runs for new and recycled rows alike, so images are set or cleared each time
            // to avoid showing the previous item's picture.
            ViewHolder tag = (ViewHolder) convertView.getTag();
            if (tag.title != null) {
                tag.title.setText(item.getTitle());
            }
            if (tag.subtitle != null) {
                tag.subtitle.setText(item.getContent());

                // When the layout has a subtitle, the title is held to one line.
                if (tag.title != null)
                    tag.title.setMaxLines(1);
            }

            // A null user name leaves whatever text the row had before.
            if (tag.userName != null && item.getUserName() != null) {
                tag.userName.setText(item.getUserName());
            }
            // With an empty URL the view is cleared, so a recycled row does not keep an old image.
            if (tag.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.display(tag.mainimage, item.getImgUrl());
            } else if (tag.mainimage != null) {
                tag.mainimage.setImageDrawable(null);
            }
            if (tag.userIcon != null && !TextUtils.isEmpty(item.getPhotoUrl())) {
                // The icon is loaded at a 30dp size converted to pixels for the screen density.
                ImageLoader2.display(tag.userIcon, item.getPhotoUrl(), DensityUtil.dip2px(getContext(), 30));
            } else if (tag.userIcon != null) {
                tag.userIcon.setImageDrawable(null);
            }
            if (tag.headBar != null) {
                // A new listener is set on each bind so the click uses this row's current item;
                // the cast needs the adapter's context to be an Activity.
                tag.headBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoForwardHelper.toVideoBySubcriptionActivity((Activity) getContext(), item.getSourceSite(), item.getUserName());
                    }
                });
            }
            if (tag.timeLabel != null) {
                tag.timeLabel.setText(DateFormatter.format(item.getSpeakTime()));
            }
            if (tag.category != null) {
                tag.category.setText(item.getCategory());
            }
            if (tag.favorBtn != null) {
                // own == 1 marks a subscribed author: the button gets the subscribed text and gray
                // style but is hidden; any other value shows the white subscribe style.
                if (item.getOwn() == 1) {
                    tag.favorBtn.setText("已关注");
                    tag.favorBtn.setBackgroundResource(R.drawable.btn_unsubscription);
                    tag.favorBtn.setTextColor(0xff808080);
                    tag.favorBtn.setVisibility(View.GONE);
                } else {
                    tag.favorBtn.setText("关注");
                    tag.favorBtn.setBackgroundResource(R.drawable.btn_subscription);
                    tag.favorBtn.setTextColor(0xffffffff);
                    tag.favorBtn.setVisibility(View.VISIBLE);
                }

                tag.favorBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no user the click opens login; otherwise own 0 adds a subscription
                        // and any other value removes it. Failures change nothing.
                        if (UserDataMan.getUserDataMan().getUser() == null) {
                            UserForwardHelper.toThirdLoginActivity((Activity) getContext());
                        } else if (item.getOwn() == 0) {
                            VideoDataMan.getDataMan().addVideoSubscription(item.getUserId(), new HttpModuleHandleListener() {
                                @Override
                                public void onFail(Object tag, String info) {

                                }

                                @Override
                                public void onComplete(Object tag, Object data) {
                                    // Marks every card by this user, not just the tapped one.
                                    setOwn(item, 1);
                                }
                            });
                        } else {
                            VideoDataMan.getDataMan().deleteVideoSubscription(item.getUserId(), new HttpModuleHandleListener() {
                                @Override
                                public void onFail(Object tag, String info) {
                                }

                                @Override
                                public void onComplete(Object tag, Object data) {
                                    setOwn(item, 0);
                                }
                            });
                        }
                    }
                });

                // This shared flag overrides the state above and hides the button for every row.
                if (!VideoTopAdapter.isShowFavor) {
                    tag.favorBtn.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Matches by user id, so all cards of one author switch together; items with a null id are
     * skipped. E.g. three cards by user "u1": subscribing from one sets own = 1 on all three, then
     * notifyDataSetChanged rebinds them and hides their buttons.
     */
    public void setOwn(BaikeActicle item, int value) {
        if (items != null) {
            for (BaikeActicle p : items) {
                if (p.getUserId() != null && p.getUserId().equals(item.getUserId())) {
                    p.setOwn(value);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Child views cached for one row; any lookup may be null when the layout lacks that id, which
     * is why getView checks each before use.
     */
    class ViewHolder {
        ImageView readedIcon;
        ImageView downloadBtn;
        TextView title;
        TextView subtitle;
        TextView downloadProgress;
        ImageView userIcon;
        TextView userName;
        TextView desc;
        TextView favorBtn;
        View headBar;


        TextView numText;
        TextView dateText;
        TextView timeLabel;

        TextView category;
        View topSeparator;
        ImageView mainimage;
    }

}
