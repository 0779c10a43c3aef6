/*
 * Binds Comment objects to rows of the quanzimsg_row layout, using a single view type. getView
 * inflates a row only when none is recycled and caches its child views in a CommentViewHolder
 * stored as the row's tag. It resets visibility and listeners on each bind, so a reused row shows
 * the current comment. Liked state comes from the CommentDataMan singleton. Like counts live in
 * this adapter's likeCounts map, which only incrementLikeCount and decrementLikeCount change.
 */
package com.tormevex.etool.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.SourceFormatUtils;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as given, not copied, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private List<Comment> comments;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentAdapter(Context context, List<Comment> dialogList) {
        this.comments = dialogList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    /**
     * List.get throws for an index outside 0 to getCount() - 1; getItem forwards here.
     */
    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the comment id, so ids shift when rows are added above.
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

    /**
     * rowIndex is not used. Passing false for attachToRoot lets the ListView add the row itself
     * while still applying the parent's layout params.
     */
    public View createRowView(int rowIndex, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.quanzimsg_row, parent, false);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment dm = getComment(position);
        if (convertView == null) {
            convertView = createRowView(position, parent);
            CommentViewHolder holder = new CommentViewHolder();
            if (convertView != null) {
                holder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.commentItemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
                holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.mainImageContainer = convertView.findViewById(R.id.mainimageContainer);
                holder.tTitle = (TextView) convertView.findViewById(R.id.tTitle);
                holder.audioPlayer = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.zanText = (TextView) convertView.findViewById(R.id.zanText);
                holder.zanImage = (ImageView) convertView.findViewById(R.id.zanImage);
                holder.commentImage = (ImageView) convertView.findViewById(R.id.commentImage);
                holder.msgContainer = convertView.findViewById(R.id.msgContainer);

                // Fonts are set once at creation because a recycled TextView keeps its typeface.
                FontUtil.applyFont(holder.userName);
                FontUtil.applyFont(holder.tTitle);
                FontUtil.applyFont(holder.title);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
            // Content, audio, comment image and likes are bound only when the layout has a title
            // view. The author, title, image, name, source and time below are bound either way.
            if (holder.title != null) {
                // Title and player are hidden first so a recycled row drops the previous comment's
                // text and audio. Each is shown again only if this comment has it.
                holder.title.setVisibility(View.GONE);
                holder.audioPlayer.setVisibility(View.GONE);

                // Exceptions while binding this block are printed, and the rest of the row still
                // binds.
                try {
                    if (!TextUtils.isEmpty(dm.getContent())) {
                        holder.title.setText(dm.getContent());
                        holder.title.setVisibility(View.VISIBLE);
                    }

                    // Audio needs a positive speakTime and an http URL. The player length is
                    // speakTime divided by 1000.
                    if (dm.getSpeakTime() > 0) {
                        String url = dm.getSpeakUrl();
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            holder.audioPlayer.setVisibility(View.VISIBLE);
                            holder.audioPlayer.setAudioLength(dm.getSpeakTime() / 1000);
                            holder.audioPlayer.setAudioUrl(dm.getSpeakUrl(), true);
                        } else {
                            holder.audioPlayer.setVisibility(View.GONE);
                        }
                    }

                    if (holder.commentImage != null) {
                        // Without an http image URL, the bitmap is also cleared so a reused row
                        // does not keep the old picture.
                        if (!TextUtils.isEmpty(dm.getImgUrl()) && dm.getImgUrl().startsWith("http")) {
                            holder.commentImage.setVisibility(View.VISIBLE);
                            ImageLoader2.displayImage(holder.commentImage, dm.getImgUrl(), 0);
                        } else {
                            holder.commentImage.setVisibility(View.GONE);
                            holder.commentImage.setImageBitmap(null);
                        }
                    }

                    // Like state is keyed by the comment id as a string, the same key form
                    // likeCounts uses.
                    if (CommentDataMan.getInstance().isLiked(String.valueOf(dm.getId()))) {
                        holder.zanImage.setImageResource(R.drawable.zan);
                        holder.zanText.setTextColor(0xffbe1029);
                    } else {
                        holder.zanImage.setImageResource(R.drawable.zan_blur);
                        holder.zanText.setTextColor(0xffaaaaaa);
                    }
                    holder.zanText.setText(getLikeCountText(dm.getId()));

                    // A new listener is set on every bind, so a recycled row's like button acts on
                    // the comment now shown.
                    final ImageView zanImage1 = holder.zanImage;
                    final TextView zanText = holder.zanText;
                    final Comment dm1 = dm;

                    holder.zanImage.setOnClickListener(new CommentZanClickListener(this, dm1, zanImage1, zanText));

                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            QuanziUtils.bindToQuanziIndex(holder.userIcon, context, dm.getFromId());
            QuanziUtils.bindToQuanziIndex(holder.userName, context, dm.getFromId());

            // The title container is shown only when the layout has tTitle and the comment has a
            // title.
            if (holder.tTitle != null && !TextUtils.isEmpty(dm.getTitle())) {
                holder.tTitle.setText(dm.getTitle());
                if (holder.msgContainer != null) {
                    holder.msgContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.msgContainer != null) {
                    holder.msgContainer.setVisibility(View.GONE);
                }
            }

            if (holder.mainImage != null) {
                // The target image needs a URL longer than 4 characters. For example, a
                // 4-character URL hides the container.
                if (!TextUtils.isEmpty(dm.getTargetImgUrl()) && dm.getTargetImgUrl().length() > 4) {
                    ImageLoader2.displayImage(holder.mainImage, dm.getTargetImgUrl(), 0);
                    if (holder.mainImageContainer != null) {
                        holder.mainImageContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.mainImageContainer != null) {
                        holder.mainImageContainer.setVisibility(View.GONE);
                    }
                }
            }

            if (holder.userIcon != null && !TextUtils.isEmpty(dm.getFromImgUrl())) {
                ImageLoader2.displayImage(holder.userIcon, dm.getFromImgUrl(), 100);
            } else if (holder.userIcon != null) {
                // No avatar: the layout's default head, not the previous author's picture.
                holder.userIcon.setImageResource(R.drawable.dhead);
            }

            if (holder.userName != null) {
                holder.userName.setText(dm.getFromLabel());
            }

            // The source is passed through SourceFormatUtils.format before display.
            if (holder.source != null) {
                holder.source.setText(SourceFormatUtils.format(dm.getSource()));
            }

            if (holder.commentItemTime != null) {
                holder.commentItemTime.setText(DateFormatter.formatTime(dm.getCreateTime()));
            }

            // Click and long-click listeners are rebuilt on each bind so they refer to this row's
            // current comment.
            convertView.setOnClickListener(new CommentRowClickListener(this, dm));
            convertView.setOnLongClickListener(new CommentRowLongClickListener(this));
        }
        return convertView;
    }

    /**
     * A missing key gives "0". For example, with {"42": 3}, id 42 gives "3".
     */
    private String getLikeCountText(Long id) {
        return String.valueOf(likeCounts.get(String.valueOf(id)) == null ? 0 : likeCounts.get(String.valueOf(id)));
    }

    /**
     * A stored count is lowered by one, for example 3 becomes 2. For an id with no entry, nothing
     * is stored, so its text stays "0".
     */
    final void decrementLikeCount(Long commentId) {
        Integer count = likeCounts.get(String.valueOf(commentId));
        if (count == null) {
            count = 0;
        } else {
            likeCounts.put(String.valueOf(commentId), count - 1);
        }
    }

    /**
     * A missing entry starts from 0, so the first call for an id stores 1.
     */
    final void incrementLikeCount(Long commentId) {
        Integer count = likeCounts.get(String.valueOf(commentId));
        if (count == null) {
            count = 0;
        }
        likeCounts.put(String.valueOf(commentId), count + 1);
    }

    /**
     * One holder is created per inflated row and kept in its tag. A field stays null when the
     * layout has no view with that id.
     */
    class CommentViewHolder {
        ImageView userIcon;
        TextView title;
        TextView category;
        TextView userName;
        TextView commentItemTime;
        ImageView mainImage;
        View mainImageContainer;
        TextView subtitle;
        TextView extraText;
        ImageView overlayImage;
        ImageView placeholderImage;
        View footerView;
        TextView tTitle;
        PublishAudioPlayer audioPlayer;
        TextView source;
        TextView zanText;
        ImageView zanImage;
        ImageView commentImage;
        View msgContainer;
    }

    /**
     * Keys are String.valueOf(comment id). Counts are held only in memory by this adapter
     * instance.
     */
    private Map<String, Integer> likeCounts = new HashMap<String, Integer>();
}
