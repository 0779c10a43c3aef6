/*
 * Binds follow-read comments to followcomment_item rows, caching each row's views in a holder kept
 * as its tag. Each bind sets the avatar, name, a relative time label, text, audio, image,
 * translation or read score against referenceText, and like state. Most views are reset in both
 * branches, so recycled rows do not inherit content. A row tap posts message 0 with the position
 * to the given handler, then replays the tap as a list item click. Like state comes from
 * CommentDataMan, and the count comes from the comment's ups.
 */
package com.tormevex.etool.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for follow-read comments; a tap on a row posts its index to the handler as msg.obj.
 */
public class FollowCommentAdapter extends BaseAdapter {
    /**
     * Passed to QuanziUtils when binding the author views.
     */
    Context context;
    private List<Comment> comments;
    private LayoutInflater inflater;
    /**
     * When set, translation text is scored against this text; when null or empty, the translation
     * is shown plainly. A new value affects only rows bound after it is set.
     */
    private String referenceText;
    private Handler handler;

    public FollowCommentAdapter(Context context, List<Comment> dialogList, Handler handler) {
        this.comments = dialogList;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setReferenceText(String referenceText) {
        this.referenceText = referenceText;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment dm = comments.get(position);
        FollowCommentViewHolder holder;
        if (convertView == null) {
            holder = new FollowCommentViewHolder();
            // A row is inflated only when none is recycled; otherwise its holder comes from the
            // tag.
            convertView = inflater.inflate(R.layout.followcomment_item, parent, false);

            holder.userIcon = (ImageView) convertView.findViewById(R.id.commentItemImg);
            holder.nickname = (TextView) convertView.findViewById(R.id.commentNickname);
            holder.itemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
            holder.content = (TextView) convertView.findViewById(R.id.commentItemContent);
            holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
            holder.audioPlayer = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.zanimage);
            holder.zanText = (TextView) convertView.findViewById(R.id.zanText);
            holder.playContainer = convertView.findViewById(R.id.playContainer);

            holder.fanyiBtn = (ImageView) convertView.findViewById(R.id.fanyiBtn);
            holder.translateText = (TextView) convertView.findViewById(R.id.translateText);
            holder.translateSource = (TextView) convertView.findViewById(R.id.translateSource);
            holder.scoresText = (TextView) convertView.findViewById(R.id.scoresText);

            // Fonts are set once at creation because recycled views keep them.
            FontUtil.applyFont(holder.nickname);
            FontUtil.applyFont(holder.content);
            FontUtil.applyFont(holder.translateText);

            convertView.setTag(holder);
        } else {
            holder = (FollowCommentViewHolder) convertView.getTag();
        }


        // The avatar needs an http URL; otherwise the default head resource replaces any previous
        // picture.
        if (!TextUtils.isEmpty(dm.getFromImgUrl()) && dm.getFromImgUrl().startsWith("http")) {
            ImageLoader2.displayImage(holder.userIcon, dm.getFromImgUrl(), 100);
        } else {
            holder.userIcon.setImageResource(R.drawable.dhead);
        }

        holder.nickname.setText(dm.getFromLabel());

        QuanziUtils.bindToQuanziIndex(holder.nickname, context, dm.getFromId());
        QuanziUtils.bindToQuanziIndex(holder.userIcon, context, dm.getFromId());

        // The label depends on DateFormatter. On the same day, whole hours are shown: 2.5 hours
        // gives "2小时前" (2 hours ago), and under an hour or a future time gives "刚刚" (just now).
        // Otherwise, if the post time plus 24 hours falls on today, the label is "昨天" (yesterday).
        // Any older post shows yyyy-MM-dd, formatted with an English locale.
        long ts = dm.getCreateTime();
        Date date = new Date(ts);
        Date curr = new Date();
        String dateFormated = "";
        if (DateFormatter.isSameDay(date, curr)) {
            long diff = curr.getTime() - ts;
            if (diff / 3600000L > 0) {
                dateFormated = (diff / 3600000L) + "小时前";
            } else {
                dateFormated = "刚刚";
            }
        } else {
            long yes = ts + 24 * 3600000;
            if (DateFormatter.isSameDate(yes, curr)) {
                dateFormated = "昨天";
            } else {
                dateFormated = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
            }
        }
        holder.itemTime.setText(dateFormated);
        // After setText, setReplyBodyColor may replace the text with a colored copy when it is a
        // reply.
        if (TextUtils.isEmpty(dm.getContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(dm.getContent());
            CommentSpans.setReplyBodyColor(holder.content, dm.getContent());
        }
        // The typeface is set on every bind, overriding the content's font for each comment.
        holder.content.setTypeface(AppContextHolder.getTypeface(), Typeface.NORMAL);


        // url is also reused below to decide whether the read score can be shown. The player and
        // its container are shown or hidden together.
        String url = dm.getSpeakUrl();
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            holder.audioPlayer.setVisibility(View.VISIBLE);
            holder.playContainer.setVisibility(View.VISIBLE);
            holder.audioPlayer.setAudioLength(dm.getSpeakTime() / 1000);
            holder.audioPlayer.setAudioUrl(dm.getSpeakUrl(), true);
        } else {
            holder.audioPlayer.setVisibility(View.GONE);
            holder.playContainer.setVisibility(View.GONE);
        }

        // The click listener is set or cleared in step with visibility, so a reused row never
        // opens an earlier comment's picture.
        if (holder.mainImage != null) {
            if (!TextUtils.isEmpty(dm.getImgUrl()) && dm.getImgUrl().startsWith("http")) {
                holder.mainImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(holder.mainImage, dm.getImgUrl());
                holder.mainImage.setOnClickListener(new FollowCommentImageClickListener(this, dm));
            } else {
                holder.mainImage.setVisibility(View.GONE);
                holder.mainImage.setOnClickListener(null);
            }
        }

        // With referenceText set, an empty translation hides both views. With http audio and a
        // translation, the highlighted read and its score ending in "分" are shown. Any exception
        // here is silently ignored.
        try {
            if (!TextUtils.isEmpty(referenceText)) {
                if (TextUtils.isEmpty(dm.getTranslateText())) {
                    holder.translateText.setVisibility(View.GONE);
                    holder.scoresText.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(url) && url.startsWith("http") && !TextUtils.isEmpty(dm.getTranslateText())) {
                    holder.translateText.setVisibility(View.VISIBLE);
                    holder.scoresText.setVisibility(View.VISIBLE);
                    FollowReadUtils.populateReads(holder.translateText, dm.getTranslateText(), referenceText);
                    holder.scoresText.setText(FollowReadUtils.markReadScores(dm.getTranslateText(), referenceText) + "分");
                }
            } else {
                holder.translateText.setVisibility(View.GONE);
                holder.scoresText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(dm.getTranslateText())) {
                    holder.translateText.setText(dm.getTranslateText());
                    holder.translateText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }


        // The count shown is the comment's ups. The like listener receives this row's image, text
        // and comment.
        holder.zanText.setText(String.valueOf(dm.getUps()));
        final ImageView zanImage = holder.zanImage;
        final TextView zanText = holder.zanText;
        final Comment dm1 = dm;
        holder.zanImage.setOnClickListener(new FollowCommentZanClickListener(this, dm1, zanImage, zanText));

        // Posted as message 0, not 10: screens that start a reply from their own item click take
        // 10 as a reply, and the tap is passed on to that item click, below the list's headers.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(0, position));
                ((ListView) parent).performItemClick(v, position + ((ListView) parent).getHeaderViewsCount(), position);
            }
        });
        // The row takes the touch, so it takes long presses too: the list hands them to its long-click listener.
        convertView.setLongClickable(true);

        // Liked state is read after the listener is set; liked and unliked rows differ in drawable
        // and text color.
        if (CommentDataMan.getInstance().isLiked(String.valueOf(dm.getId()))) {
            zanText.setTextColor(0xffbe1029);
            holder.zanImage.setImageResource(R.drawable.zan);
        } else {
            holder.zanImage.setImageResource(R.drawable.zan_blur);
            zanText.setTextColor(0xffaaaaaa);
        }


        return convertView;
    }

    /**
     * Views of one row, found once at inflation.
     */
    private final class FollowCommentViewHolder {
        public TextView translateText;
        public TextView translateSource;
        public TextView scoresText;
        public ImageView fanyiBtn;
        public ImageView zanImage;
        public TextView zanText;
        public ImageView userIcon;
        public TextView nickname;
        public TextView itemTime;
        public TextView content;
        public ImageView mainImage;
        public PublishAudioPlayer audioPlayer;
        public View playContainer;

    }
}
