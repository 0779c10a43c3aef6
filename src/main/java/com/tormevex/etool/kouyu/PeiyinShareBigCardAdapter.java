/*
 * Binds a list of shares to large card rows. Each card shows the sharer's avatar and name, a
 * relative post time, a summary line with the score, a main image, a title and subtitle, and a
 * like button. The like counts shown come from commentMaps, keyed by the share id as a string.
 * addCommentUps merges counts into that map, getView seeds any missing entry from the share, and
 * the like click handler moves entries up or down through setUps and cancelUps. PeiyinDataMan
 * records which shares the user has liked.
 */
package com.tormevex.etool.kouyu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.TypefaceManager;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.DateHelper;
import com.tormevex.etool.util.TextStyleUtils;
import com.tormevex.etool.util.ImageUtils;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.quanzi.QuanziUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PeiyinShareBigCardAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    Context context;

    private List<PeiyinShare> list;

    /**
     * Like count per share, keyed by String.valueOf(share id); counts from addCommentUps overwrite
     * earlier ones for the same key, and getView adds an entry for any share it shows that has
     * none.
     */
    private Map<String, Integer> commentMaps = new HashMap<String, Integer>();

    public PeiyinShareBigCardAdapter(Context context, List<PeiyinShare> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Merges the given counts into the existing map, so keys not in the argument keep their
     * values; rows already on screen show the new counts only once they are bound again.
     */
    public void addCommentUps(Map<String, Integer> commentMaps) {
        this.commentMaps.putAll(commentMaps);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return  1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row inflates the layout and caches its views in a ViewHolder
        // kept as the tag, while a reused row reads the holder back, so each view below is set
        // again on every bind to drop the previous share's state.
        ViewHolder holder = null;
        final PeiyinShare share = list.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.peiyin_share_big_item, parent, false);
            holder.commentItemImg = (ImageView) convertView.findViewById(R.id.commentItemImg);
            holder.commentNickname = (TextView) convertView.findViewById(R.id.commentNickname);
            holder.commentItemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
            holder.commentItemContent = (TextView) convertView.findViewById(R.id.commentItemContent);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.zanimage);
            holder.zanText = (TextView) convertView.findViewById(R.id.zanText);
            holder.tTitle = (TextView) convertView.findViewById(R.id.tTitle);
            holder.tSubtitle = (TextView) convertView.findViewById(R.id.tSubtitle);
            holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
            holder.item = convertView.findViewById(R.id.item);

            // Styling is applied once per inflated row, not on each bind.
            TextStyleUtils.applyStyle(holder.commentNickname);
            TextStyleUtils.applyStyle(holder.commentItemContent);
            convertView.setTag(holder);
        } else {
            holder = (PeiyinShareBigCardAdapter.ViewHolder) convertView.getTag();
        }


        // 评论者头像
        if (!TextUtils.isEmpty(share.getPhotoUrl()) && share.getPhotoUrl().startsWith("http")) {
            // Only URLs starting with http are loaded; null, empty or other values show the
            // default head drawable.
            ImageUtils.loadImage(holder.commentItemImg, share.getPhotoUrl(), 100);
        } else {
            holder.commentItemImg.setImageResource(R.drawable.dhead);
        }

        // The main image is cleared when this share has no usable URL, so a recycled row never
        // keeps the previous share's main image.
        if (!TextUtils.isEmpty(share.getImgUrl()) && share.getImgUrl().startsWith("http")) {
            ImageUtils.loadImage(holder.mainimage, share.getImgUrl(), DensityUtil.dip2px(context, 2));
        } else {
            holder.mainimage.setImageDrawable(null);
        }
        holder.tTitle.setText(share.getTitle());
        // Cleared first so a recycled row does not keep the previous subtitle when this share has
        // no target or no menu name.
        holder.tSubtitle.setText("");
        if(share.getTarget()!=null){
            ListenActicle la = share.toListen();
            if(la!=null&&!TextUtils.isEmpty(la.getMenuName()))
                holder.tSubtitle.setText(la.getMenuName());
        }

        // 评论者昵称
        holder.commentNickname.setText(share.getUserName());
        // Both the nickname and the avatar are bound through QuanziUtils with the share's sender
        // id.
        QuanziUtils.bindToQuanziIndex(holder.commentNickname, context, share.getFromId());
        QuanziUtils.bindToQuanziIndex(holder.commentItemImg, context, share.getFromId());

        // 评论时间
        String commentItemTime = "";
        long updateTime = share.getUpdateTime();
        Date showDateTime = new Date(updateTime);
        Date now = new Date();
        //今天
        if (DateHelper.isSameDay(showDateTime, now)) {
            // A post from today shows whole hours since it was made, rounded down: 3 h 30 min ago
            // gives 12,600,000 / 3,600,000 = 3, so "3小时前"; under one hour, or a time later than
            // now, gives 0 or less and shows "刚刚".
            long dis = now.getTime() - updateTime;
            long hourDis = dis / (1000 * 60 * 60);
            if (hourDis > 0) {
                commentItemTime = hourDis + "小时前";
            } else {
                commentItemTime = "刚刚";
            }
        } else {

            // Adding 24 hours (86,400,000 ms) and checking whether that lands on today's date
            // marks the post as yesterday's; anything older is shown as a yyyy-MM-dd date in the
            // device's default time zone.
            boolean isYesterdayUpdateTime = DateHelper.isSameDayMillis(updateTime + 24 * 60 * 60 * 1000, now);
            if (isYesterdayUpdateTime) {
                commentItemTime = "昨天";
            } else {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                commentItemTime = format.format(showDateTime);
            }
        }

        holder.commentItemTime.setText(commentItemTime);

        // 评论内容
        String content = "" + "分享了一篇配音，得分'" + share.getAvgScores() + "',点击查看";


        // The summary embeds the average score, as returned by getAvgScores, inside single quotes.
        holder.commentItemContent.setText(content);
        holder.commentItemContent.setTypeface(TypefaceManager.getContentTypeface(), Typeface.NORMAL);


        // A share whose like count was not fetched starts from its own count.
        if (!commentMaps.containsKey(String.valueOf(share.getId()))) commentMaps.put(String.valueOf(share.getId()), share.getUps());
        holder.zanText.setText(String.valueOf(share.getUps()));
        // Captured as finals so the click listener updates the views of the row it was attached to
        // at this bind.
        final ImageView zanImage = holder.zanImage;
        final TextView zanText = holder.zanText;


        // PeiyinDataMan decides the current state. The map count is then moved by one and shown,
        // and PeiyinDataMan is updated last, so the isUps check reads the state from before this
        // tap.
        holder.zanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PeiyinDataMan.getDataMan().isUps(String.valueOf(share.getId()))) {
                    zanImage.setImageResource(R.drawable.zan_blur);
                    zanText.setTextColor(0xFFAAAAAA);
                    // cancelUps only lowers an existing map entry; the share's own ups field is
                    // left as is.
                    cancelUps(share.getId());
                    zanText.setText(getUps(share.getId()));

                    PeiyinDataMan.getDataMan().cancelUpPeiyin(String.valueOf(share.getId()));
                } else {
                    zanImage.setImageResource(R.drawable.zan);
                    zanText.setTextColor(0xFFBE1029);
                    // Raises both the share's ups field and the map count; the map value is what
                    // the row displays.
                    share.setUps(share.getUps() + 1);
                    setUps(share.getId());
                    zanText.setText(getUps(share.getId()));
                    PeiyinDataMan.getDataMan().addUpPeiyin(String.valueOf(share.getId()));
                }
            }
        });

        // The colour and icon are reset from PeiyinDataMan on every bind, since a recycled row may
        // carry the other like state.
        if (PeiyinDataMan.getDataMan().isUps(String.valueOf(share.getId()))) {
            zanText.setTextColor(0xFFBE1029);
            holder.zanImage.setImageResource(R.drawable.zan);
        } else {
            holder.zanImage.setImageResource(R.drawable.zan_blur);
            zanText.setTextColor(0xFFAAAAAA);
        }
        // Replaces the text set above with the map count, which includes likes and unlikes tapped
        // while the list was shown.
        holder.zanText.setText(getUps(share.getId()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPeiyinPreviewBrowserActivity.openFollowRead(share, context);
            }
        });
        // Returning false leaves the long press unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Opens the detail screen only for a share with a target that converts to a non-null
        // ListenActicle; otherwise the tap does nothing.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(share.getTarget()!=null) {
                    ListenActicle la = share.toListen();
                    if(la!=null) {
                        KouyuForwardHelper.toPeiyinDetailActivity(context, la.toTataActicle());
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Returns the map count as text, or "0" when the share has no entry.
     */
    final String getUps(Long shareId) {
        Integer count = commentMaps.get(String.valueOf(shareId));
        if (count == null) {
            count = 0;
        }

        return String.valueOf(count);
    }

    /**
     * Decrements an existing entry by one with no lower bound, so a stored 0 becomes -1; a missing
     * entry stays missing.
     */
    final void cancelUps(Long shareId) {
        Integer count = commentMaps.get(String.valueOf(shareId));
        if (count == null) {
            count = 0;
        } else {
            commentMaps.put(String.valueOf(shareId), count - 1);
        }
    }

    /**
     * Increments the entry and treats a missing one as 0, so the first like of an unseen share
     * stores 1.
     */
    final void setUps(Long shareId) {
        Integer count = commentMaps.get(String.valueOf(shareId));
        if (count == null) {
            count = 0;
        }

        commentMaps.put(String.valueOf(shareId), count + 1);
    }


    /**
     * Holds the row's views, looked up once per inflated layout and kept as the row's tag.
     */
    private final class ViewHolder {
        public ImageView commentItemImg;
        public TextView commentItemContent;
        public TextView commentNickname;
        public TextView commentItemTime;
        public ImageView zanImage;
        public TextView zanText;
        public TextView tTitle;
        public TextView tSubtitle;
        public ImageView mainimage;
        public View item;
    }
}
