/*
 * Lists shared dubbings as rows showing avatar, name, relative time, a score text and a like
 * counter. Likes go through PeiyinDataMan: the click handler flips the icon, colour and count on
 * the share object and records the add or cancel, and every bind sets the icon state again from
 * isUps. Tapping a row opens ShowPeiyinPreviewBrowserActivity for that share.
 */
package com.tormevex.etool.kouyu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PeiyinShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PeiyinShare> list;
    Context context;

    public PeiyinShareAdapter(Context context, List<PeiyinShare> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final PeiyinShare share = list.get(position);
        // A new holder is made only with a freshly inflated row; recycled rows reuse the one in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.peiyin_share_item, parent, false);
            holder.commentItemImg = (ImageView) convertView.findViewById(R.id.commentItemImg);
            holder.commentNickname = (TextView) convertView.findViewById(R.id.commentNickname);
            holder.commentItemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
            holder.commentItemContent = (TextView) convertView.findViewById(R.id.commentItemContent);
            holder.player = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.zanimage);
            holder.zanText = (TextView) convertView.findViewById(R.id.zanText);
            holder.playContainer = convertView.findViewById(R.id.playContainer);

            FontUtil.applyFont(holder.commentNickname);
            FontUtil.applyFont(holder.commentItemContent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only URLs starting with "http" (which also covers https) are loaded; empty or other
        // values get the default avatar.
        if (!TextUtils.isEmpty(share.getPhotoUrl()) && share.getPhotoUrl().startsWith("http")) {
            ImageLoader2.load(holder.commentItemImg, share.getPhotoUrl(), 100);
        } else {
            holder.commentItemImg.setImageResource(R.drawable.dhead);
        }
        holder.commentNickname.setText(share.getUserName());
        // Both the name and the avatar link to the sharer's page through fromId.
        QuanziUtils.bindToQuanziIndex(holder.commentNickname, context, share.getFromId());
        QuanziUtils.bindToQuanziIndex(holder.commentItemImg, context, share.getFromId());

        long longitualTime = share.getUpdateTime();
        Date date = new Date(longitualTime);
        Date today = new Date();

        String dateStr = null;
        // Same-day times show whole elapsed hours, e.g. 3 h 59 min gives "3小时前", and under one
        // hour gives "刚刚". Otherwise isYesterday is checked on the time moved forward by one day
        // (86400000 ms), and any remaining case shows the date as yyyy-MM-dd.
        if (DateFormatter.isSameDay(date, today)) {
            long totalHorus = (today.getTime() - longitualTime);
            long hours = totalHorus / (60 * 60 * 1000);
            if (hours > 0) {
                dateStr = (totalHorus / (60 * 60 * 1000)) + "小时前";
            } else {
                dateStr = "刚刚";
            }
        } else if (DateFormatter.isYesterday(longitualTime + 86400000L, today)) {
            dateStr = "昨天";
        } else {

            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        }
        holder.commentItemTime.setText(dateStr);
        String commentSpeak = "分享了一篇配音，得分'"+share.getAvgScores()+"',点击查看";

        holder.commentItemContent.setText(commentSpeak);
        holder.commentItemContent.setTypeface(AppContextHolder.getTypeface(), 0);

        holder.zanText.setText(String.valueOf(share.getUps()));
        // Final copies so the click handler updates this row's own views.
        final ImageView zanImage = holder.zanImage;
        final TextView zanText = holder.zanText;
        // Toggles the like and updates the share object in place: with 5 ups and no like, a tap
        // makes it 6 in red; a second tap returns it to 5 in grey.
        holder.zanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PeiyinDataMan.getDataMan().isUps(String.valueOf(share.getId()))) {
                    zanImage.setImageResource(R.drawable.zan_blur);
                    zanText.setTextColor(0xffaaaaaa);
                    share.setUps(share.getUps() - 1);
                    zanText.setText(String.valueOf(share.getUps()));
                    PeiyinDataMan.getDataMan().cancelUpPeiyin(String.valueOf(share.getId()));
                } else {
                    zanImage.setImageResource(R.drawable.zan);
                    zanText.setTextColor(0xffbe1029);
                    share.setUps(share.getUps() + 1);
                    zanText.setText(String.valueOf(share.getUps()));
                    PeiyinDataMan.getDataMan().addUpPeiyin(String.valueOf(share.getId()));
                }
            }
        });

        // The like state is set on every bind because a recycled view may still show another row's
        // state.
        if(PeiyinDataMan.getDataMan().isUps(String.valueOf(share.getId()))){
            zanText.setTextColor(0xffbe1029);
            holder.zanImage.setImageResource(R.drawable.zan);
        }else{
            holder.zanImage.setImageResource(R.drawable.zan_blur);
            zanText.setTextColor(0xffaaaaaa);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPeiyinPreviewBrowserActivity.openFollowRead(share,context);
            }
        });

        // Returning false leaves the long press unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        public ImageView commentItemImg;
        public TextView commentNickname;
        public TextView commentItemTime;
        public TextView commentItemContent;
        public PublishAudioPlayer player;
        public ImageView zanImage;
        public TextView zanText;
        public View playContainer;

    }

}
