/*
 * Binds each Comment in the list shared with the activity to a followcomment_item row, and reuses
 * rows through a ViewHolder kept as the view's tag. Each row shows the avatar and nickname, both
 * bound to the author id through QuanziUtils. It also shows a relative time and the text, plus an
 * audio player and a picture only when their URLs start with http. When the layout has a translate
 * button and the comment has translate text, that text is compared with the sentence given to
 * setFollowRead, which highlights it and produces a score. Likes are read and recorded through
 * CommentDataMan.
 */
package com.tormevex.etool.readfollow;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.comment.CommentSpans;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FollowReadCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Comment> list;
    private FollowRead followRead;

    /**
     * Keeps the caller's list object itself rather than a copy, so the activity's changes appear
     * after notifyDataSetChanged.
     */
    public FollowReadCommentAdapter(Context context, List<Comment> list, Handler handler) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // A row's id is its position in the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // All rows use one layout, so every recycled view holds a ViewHolder.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private final class ViewHolder {
        public ImageView commentItemImg;
        public TextView commentItemTime;
        public TextView commentNickname;
        public TextView commentItemContent;
        public ImageView zanImage;
        public TextView zanText;
        public ImageView mainimage;
        public PublishAudioPlayer player;
        public ImageView translateBtn;
        public TextView translateText;
        public TextView translateSource;
        public TextView scoresText;
        public View playContainer;
    }

    /**
     * Has to be called before any row with translate text is drawn, because getView reads
     * followRead.getContent() for those rows.
     */
    public void setFollowRead(FollowRead followRead) {
        this.followRead = followRead;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment logEntity = list.get(position);
        ViewHolder viewHolder;
        // convertView为null的时候初始化convertView。
        if (convertView == null) {
            // Views are looked up once per inflated row and cached in the holder; fonts are
            // applied only at that point.
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.followcomment_item, parent, false);
            viewHolder.commentItemImg = (ImageView) convertView.findViewById(R.id.commentItemImg);
            viewHolder.commentNickname = (TextView) convertView.findViewById(R.id.commentNickname);
            viewHolder.commentItemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
            viewHolder.commentItemContent = (TextView) convertView.findViewById(R.id.commentItemContent);
            viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
            viewHolder.player = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
            viewHolder.zanImage = (ImageView) convertView.findViewById(R.id.zanimage);
            viewHolder.zanText = (TextView) convertView.findViewById(R.id.zanText);
            viewHolder.playContainer = convertView.findViewById(R.id.playContainer);
            viewHolder.translateBtn = (ImageView) convertView.findViewById(R.id.fanyiBtn);
            viewHolder.translateText = (TextView) convertView.findViewById(R.id.translateText);
            viewHolder.translateSource = (TextView) convertView.findViewById(R.id.translateSource);
            viewHolder.scoresText = (TextView) convertView.findViewById(R.id.scoresText);

            FontUtil.apply(viewHolder.commentNickname);
            FontUtil.apply(viewHolder.commentItemContent);
            FontUtil.apply(viewHolder.translateText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String defaultHead = logEntity.getFromImgUrl();
        // Only http avatar URLs are loaded, at size 100. An empty or non-http value shows the
        // default head drawable.
        if (TextUtils.isEmpty(defaultHead) == false && defaultHead.startsWith("http")) {
            ImageLoader2.load(viewHolder.commentItemImg, logEntity.getFromImgUrl(), 100);
        } else {
            viewHolder.commentItemImg.setImageResource(R.drawable.dhead);
        }
        QuanziUtils.bindToQuanziIndex(viewHolder.commentNickname, context, logEntity.getFromId());
        QuanziUtils.bindToQuanziIndex(viewHolder.commentItemImg, context, logEntity.getFromId());
        viewHolder.commentNickname.setText(logEntity.getFromLabel());
        long createTime = logEntity.getCreateTime();
        Date createDate = new Date(createTime);
        Date today = new Date();
        // On the same day, whole hours since creation are shown. For example, 2.5 hours gives a
        // gap of 9000000 ms, and 9000000 / 3600000 = 2, so "2小时前" is shown; under an hour shows
        // "刚刚". Otherwise isYesterday receives the creation time moved one day ahead, and if that
        // fails the date is shown as yyyy-MM-dd.
        if (DateFormatter.isSameDay(createDate, today)) {
            long gap = today.getTime() - createTime;
            if (gap / (3600 * 1000) > 0) {
                viewHolder.commentItemTime.setText(gap / (3600 * 1000) + "小时前");
            } else {
                viewHolder.commentItemTime.setText("刚刚");
            }
        } else if (DateFormatter.isYesterday((createTime + 24 * 3600000), today)) {
            viewHolder.commentItemTime.setText("昨天");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            viewHolder.commentItemTime.setText(sdf.format(createDate));
        }

        // Empty text hides the content view. It is made visible again explicitly because recycled
        // rows may have hidden it.
        if (TextUtils.isEmpty(logEntity.getContent())) {
            viewHolder.commentItemContent.setVisibility(View.GONE);
        } else {
            viewHolder.commentItemContent.setVisibility(View.VISIBLE);
            viewHolder.commentItemContent.setText(logEntity.getContent());
            CommentSpans.highlightReplyBody(viewHolder.commentItemContent, logEntity.getContent());
        }

        viewHolder.commentItemContent.setTypeface(AppContextHolder.getTypeface(), Typeface.NORMAL);

        String su = logEntity.getSpeakUrl();
        // The player appears only for http audio URLs. The length is speakTime divided by 1000
        // with integer division, so 4500 becomes 4. A comment that still holds a local path hides
        // the player and its container.
        if (su != null && su.startsWith("http")) {
            viewHolder.player.setVisibility(View.VISIBLE);
            viewHolder.playContainer.setVisibility(View.VISIBLE);
            viewHolder.player.setAudioLength(logEntity.getSpeakTime() / 1000);
            viewHolder.player.setAudioTarget(logEntity.getSpeakUrl(), true);
        } else {
            viewHolder.player.setVisibility(View.GONE);
            viewHolder.playContainer.setVisibility(View.GONE);
        }

        // The picture is shown only for an http URL, so a comment whose image is still a local
        // path shows no picture.
        if (TextUtils.isEmpty(logEntity.getImgUrl()) == false && logEntity.getImgUrl().startsWith("http")) {
            viewHolder.mainimage.setVisibility(View.VISIBLE);
            ImageLoader2.load(viewHolder.mainimage, logEntity.getImgUrl());
        } else {
            viewHolder.mainimage.setVisibility(View.GONE);
        }

        // The translate views exist only in layouts that have the button. Without translate text,
        // both the text and the score are hidden. Otherwise the text is highlighted against the
        // sentence and markReadScores' result is shown followed by "分".
        if (viewHolder.translateBtn != null) {
            if (TextUtils.isEmpty(logEntity.getTranslateText())) {
                viewHolder.translateText.setVisibility(View.GONE);
                viewHolder.scoresText.setVisibility(View.GONE);
            } else {
                viewHolder.translateText.setVisibility(View.VISIBLE);
                viewHolder.scoresText.setVisibility(View.VISIBLE);
                viewHolder.translateText.setText(logEntity.getTranslateText());
                FollowReadUtils.populateReads(viewHolder.translateText, logEntity.getTranslateText(), followRead.getContent());
                viewHolder.scoresText.setText(FollowReadUtils.markReadScores(logEntity.getTranslateText(), followRead.getContent()) + "分");
            }
        }

        viewHolder.zanText.setText(String.valueOf(logEntity.getUps()));

        // Final copies for the click listener, which is set again on every bind so that it refers
        // to this row's comment.
        final ImageView zanImage = viewHolder.zanImage;
        final TextView zanText = viewHolder.zanText;
        viewHolder.zanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like is recorded only once per comment id. The shown count becomes ups + 1
                // locally, without reloading the comment; for example, 7 ups shows 8.
                if (!CommentDataMan.getInstance().isLiked(String.valueOf(logEntity.getId()))) {
                    CommentDataMan.getInstance().like(String.valueOf(logEntity.getId()));
                    zanText.setText(String.valueOf(logEntity.getUps() + 1));
                    zanText.setTextColor(0xffbe1029);
                    zanImage.setImageResource(R.drawable.zan);
                }
            }
        });

        // Liked or unliked colours and icons are reset on every bind, because a recycled row may
        // still show another comment's state.
        if (CommentDataMan.getInstance().isLiked(String.valueOf(logEntity.getId()))) {
            zanText.setTextColor(0xffbe1029);
            viewHolder.zanImage.setImageResource(R.drawable.zan);
        } else {
            viewHolder.zanImage.setImageResource(R.drawable.zan_blur);
            zanText.setTextColor(0xffaaaaaa);
        }

        return convertView;
    }

}
