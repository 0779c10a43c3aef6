/*
 * Binds a list of circle messages (QuanziMsg) to rows of the quanzimsg_row layout for a ListView.
 * The adapter keeps its own items list, shared by reference with the screen that built it, and a
 * map from comment id string to like count that callers fill through addCommentUps. getView
 * inflates a row once and caches its child views in a ViewHolder tag. On every call it resets and
 * refills the row: the embedded comment (say) with text, voice, image and like state, then the
 * message title, image, author, source label and time, then the follow-read translation and score.
 * Tapping a row goes through openNews to a detail screen chosen by message type, and tapping the
 * like icon toggles the like and adjusts the local count.
 */
package com.tormevex.etool.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuanziMsgAdapter extends ArrayAdapter<QuanziMsg> {

    /**
     * Held by reference, so addAll and addAllAtHead change the caller's list as well, and the
     * caller changes what this adapter shows.
     */
    private List<QuanziMsg> items;
    /**
     * Like counts keyed by String.valueOf(comment id). getUps, setUps and cancelUps all use the
     * same conversion, so a Long id 42 is stored and read under "42".
     */
    private Map<String, Integer> commentMaps = new HashMap<String, Integer>();

    public QuanziMsgAdapter(Context context, List<QuanziMsg> items) {
        // Resource id 0 is passed because rows are inflated in createView, not by ArrayAdapter;
        // getCount and getItem are overridden to read items instead of the superclass storage.
        super(context, 0);
        this.items = items;
    }

    /**
     * Merges into the existing counts (comment id to count), and a repeated key takes the new
     * value. It does not refresh the list, so callers call notifyDataSetChanged themselves.
     */
    public void addCommentUps(Map commentUps) {
        this.commentMaps.putAll(commentUps);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public QuanziMsg getItem(int position) {
        // Out-of-range positions give null instead of an IndexOutOfBoundsException.
        if (position >= 0 && position < getCount())
            return this.items.get(position);
        return null;
    }

    public void addAll(List<QuanziMsg> msg) {
        // Appends the batch after the existing rows and redraws.
        this.items.addAll(msg);
        this.notifyDataSetChanged();
    }

    public void addAllAtHead(List<QuanziMsg> msg) {
        // Inserts the whole batch before the existing rows, keeping the batch's own order.
        this.items.addAll(0, msg);
        this.notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        QuanziMsg msg = this.items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false because the ListView attaches the row itself; passing parent still
        // lets the row root's layout params apply.
        View itemLayout = inflater.inflate(R.layout.quanzimsg_row, parent, false);
        return itemLayout;
    }

    @Override
    public int getItemViewType(int position) {
        // Every valid position gets type 1, and out-of-range positions get -1, which ListView
        // treats as "do not recycle". So all real rows share one recycled layout even though
        // getViewTypeCount reports 2, and 1 stays below that count as the framework requires.
        int type = -1;
        if (position >= 0 && position < getCount()) {
            QuanziMsg msg = this.items.get(position);
            type = 1;
        }
        return type;
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final QuanziMsg item = getItem(position);
        // Only a freshly inflated row builds a holder. Recycled rows already carry it as their
        // tag.
        if (view == null) {
            view = createView(position, parent);
            final ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.userIcon = (ImageView) view.findViewById(R.id.userIcon);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.category = (TextView) view.findViewById(R.id.category);
                holder.userName = (TextView) view.findViewById(R.id.userName);
                holder.commentItemTime = (TextView) view.findViewById(R.id.commentItemTime);
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.tTitle = (TextView) view.findViewById(R.id.tTitle);
                holder.fayin = (PublishAudioPlayer) view.findViewById(R.id.fayin);
                holder.source = (TextView) view.findViewById(R.id.source);
                holder.zanText = (TextView) view.findViewById(R.id.zanText);
                holder.zanImage = (ImageView) view.findViewById(R.id.zanImage);
                holder.imageContainer = view.findViewById(R.id.mainimageContainer);
                holder.commentImage = (ImageView) view.findViewById(R.id.commentImage);
                holder.translateText = (TextView) view.findViewById(R.id.translateText);
                holder.scoresText = (TextView) view.findViewById(R.id.scoresText);

                // Fonts are applied once at creation and stay on the view when it is recycled.
                FontUtil.applyFont(holder.title);
                FontUtil.applyFont(holder.tTitle);
                FontUtil.applyFont(holder.zanText);
                FontUtil.applyFont(holder.source);
                FontUtil.applyFont(holder.commentItemTime);
                FontUtil.applyFont(holder.translateText);
                FontUtil.applyFont(holder.scoresText);

                view.setTag(holder);
            }
        }


        // Everything below rebinds the row, because a recycled view still shows the previous
        // item's data.
        if (view != null) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.title != null) {
                // Content text and the voice player start hidden and are shown again only when
                // this comment has them, so a recycled row does not keep old content.
                holder.title.setVisibility(View.GONE);
                holder.fayin.setVisibility(View.GONE);

                if (item.getSay() != null) {
                    try {
                        // say is treated as a Map and converted to a Comment. Any exception in
                        // this block is printed and leaves the rest of the comment area as it was.
                        final Comment model = (Comment) MapConverter.toObject(Comment.class, (Map) item.getSay());
                        if (!TextUtils.isEmpty(model.getContent())) {
                            holder.title.setText(model.getContent());
                            holder.title.setVisibility(View.VISIBLE);
                        }
                        // The player only changes when speakTime is positive. The value is divided
                        // by 1000 before it goes to the player.
                        if (model.getSpeakTime() > 0) {
                            String speakUrl = model.getSpeakUrl();
                            // Only URLs starting with "http" count, which includes "https".
                            // Anything else hides the player.
                            if (!TextUtils.isEmpty(speakUrl) && speakUrl.startsWith("http")) {
                                holder.fayin.setVisibility(View.VISIBLE);
                                holder.fayin.setAudioLength(model.getSpeakTime() / 1000);
                                holder.fayin.setAudioTarget(model.getSpeakUrl(), true);
                            } else {
                                holder.fayin.setVisibility(View.GONE);
                            }
                        }
                        if (holder.commentImage != null) {
                            if (!TextUtils.isEmpty(model.getImgUrl()) && model.getImgUrl().startsWith("http")) {
                                holder.commentImage.setVisibility(View.VISIBLE);
                                ImageLoader2.load(holder.commentImage, model.getImgUrl(), 0);
                            } else {
                                holder.commentImage.setVisibility(View.GONE);
                                // Clearing the bitmap keeps a recycled row from showing the
                                // previous comment's image.
                                holder.commentImage.setImageBitmap(null);
                            }
                        }
                        // The liked state comes from CommentDataMan, keyed by the id string. Liked
                        // comments get the zan drawable and a highlight colour, others get
                        // zan_blur and grey text.
                        boolean ups = CommentDataMan.getDataMan().isUped(String.valueOf(model.getId()));
                        if (ups) {
                            holder.zanImage.setImageResource(R.drawable.zan);
                            holder.zanText.setTextColor(0xffbe1029);
                        } else {
                            holder.zanImage.setImageResource(R.drawable.zan_blur);
                            holder.zanText.setTextColor(0xffaaaaaa);
                        }
                        // The count comes from commentMaps, not from the comment, so it reads "0"
                        // until addCommentUps supplies a value for this id.
                        holder.zanText.setText(getUps(model.getId()));
                        // Final copies for the anonymous listener. The listener is replaced on
                        // every bind, so it always acts on the comment now shown in this row.
                        final ImageView zanImage = holder.zanImage;
                        final TextView zanText = holder.zanText;
                        holder.zanImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // toggleUp returns the new state. true raises the local count
                                // through setUps and false lowers it through cancelUps, then the
                                // text is reread. For example, 3 becomes 4 on like and 3 again on
                                // unlike.
                                boolean b = CommentDataMan.getDataMan().toggleUp(model);
                                if (b) {
                                    zanImage.setImageResource(R.drawable.zan);
                                    zanText.setTextColor(0xffbe1029);
                                    setUps(model.getId());
                                } else {
                                    zanImage.setImageResource(R.drawable.zan_blur);
                                    zanText.setTextColor(0xffaaaaaa);
                                    cancelUps(model.getId());
                                }
                                zanText.setText(getUps(model.getId()));
                            }
                        });
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                } else {
                    if (holder.commentImage != null) {
                        holder.commentImage.setVisibility(View.GONE);
                        holder.commentImage.setImageBitmap(null);
                    }
                    // Without a say, the like area is blanked and its listener removed, so a
                    // recycled row cannot toggle the previous item's comment.
                    holder.zanImage.setImageResource(R.drawable.zan_blur);
                    holder.zanText.setTextColor(0xffaaaaaa);
                    holder.zanText.setText("");
                    holder.zanImage.setOnClickListener(null);
                }
            }

            if (holder.tTitle != null) {
                // The title is written only when it is non-empty.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    holder.tTitle.setText(item.getTitle());
                }
            }

            if (holder.mainimage != null) {
                // The image URL must be longer than four characters. An empty URL or a bare "http"
                // hides the image container.
                if (!TextUtils.isEmpty(item.getImgUrl()) && item.getImgUrl().length() > 4) {
                    ImageLoader2.load(holder.mainimage, item.getImgUrl(), 0);
                    if (holder.imageContainer != null) {
                        holder.imageContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.imageContainer != null) {
                        holder.imageContainer.setVisibility(View.GONE);
                    }
                }
            }

            if (holder.userIcon != null && !TextUtils.isEmpty(item.getPhotoUrl())) {
                ImageLoader2.load(holder.userIcon, item.getPhotoUrl(), 100);
            } else if (holder.userIcon != null) {
                // A missing photo URL shows the dhead placeholder, so a recycled row drops the old
                // avatar.
                holder.userIcon.setImageResource(R.drawable.dhead);
            }
            if (holder.userName != null) {
                holder.userName.setText(item.getUserName());
            }
            if (holder.source != null) {
                holder.source.setText(getType(item));
            }
            if (holder.commentItemTime != null) {
                holder.commentItemTime.setText(DateFormatter.format(item.getUpdateTime()));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the message target, chosen by type, in openNews.
                    openNews(item, getContext());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no further long-click handling
                    // runs.
                    return true;
                }
            });
            try {
                boolean isFollow = false;
                // Translation and score apply only to items where isBike is true and both
                // conversions give non-null results.
                if (item.isBike()) {

                    final Comment comment = item.toComment();
                    BaikeActicle acticle = item.toBaike();
                    // Translation and score are shown only for follow-read entries that have a recording
                    if (comment != null && acticle != null && acticle.followRead()) {
                        if (TextUtils.isEmpty(comment.getTranslateText())) {
                            holder.translateText.setVisibility(View.GONE);
                            holder.scoresText.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(comment.getTranslateText()) && !TextUtils.isEmpty(comment.getSpeakUrl())) {
                            isFollow = true;
                            holder.translateText.setVisibility(View.VISIBLE);
                            holder.scoresText.setVisibility(View.VISIBLE);
                            FollowReadUtils.populateReads(holder.translateText, comment.getTranslateText(), item.getTitle());

                            // The score computed from the translation and the title is shown with
                            // a points suffix.
                            holder.scoresText.setText(FollowReadUtils.markReadScores(comment.getTranslateText(), item.getTitle()) + "分");
                        }
                    }
                }
                // isFollow sets the final visibility of both views, so every row that is not
                // follow-read hides them, whatever happened above.
                if (isFollow) {
                    holder.scoresText.setVisibility(View.VISIBLE);
                    holder.translateText.setVisibility(View.VISIBLE);
                } else {
                    holder.scoresText.setVisibility(View.GONE);
                    holder.translateText.setVisibility(View.GONE);
                }
                // The score is hidden whenever the voice player is hidden, even on a follow-read
                // row.
                if (holder.fayin.getVisibility() == View.GONE)
                    holder.scoresText.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            // Name and avatar both open the sender's circle page, found by fromId.
            QuanziUtils.bindToQuanziIndex(holder.userName, getContext(), item.getFromId());
            QuanziUtils.bindToQuanziIndex(holder.userIcon, getContext(), item.getFromId());
        }


        return view;
    }

    final String getUps(Long id) {
        // An id with no entry reads as "0".
        Integer count = commentMaps.get(String.valueOf(id));
        count = (count == null) ? 0 : count;
        return String.valueOf(count);
    }

    final void cancelUps(Long id) {
        // An id with no entry is left without one, so it keeps reading "0". An existing count is
        // lowered by one.
        Integer count = commentMaps.get(String.valueOf(id));
        if (count != null) {
            commentMaps.put(String.valueOf(id), count - 1);
        }
    }

    final void setUps(Long id) {
        // A missing entry counts as 0, so the first like stores 1.
        Integer count = commentMaps.get(String.valueOf(id));
        count = (count == null) ? 0 : count;
        commentMaps.put(String.valueOf(id), count + 1);
    }

    /**
     * Compares the type ignoring case and returns a Chinese display label. A null message or an
     * unrecognised type gives the "unknown" label.
     */
    private String getType(QuanziMsg msg) {
        if (msg == null) {
            return "未知";
        }
        if ("audio".equalsIgnoreCase(msg.getType())) {
            return "听力";
        } else if ("read".equalsIgnoreCase(msg.getType())) {
            return "阅读";
        } else if ("radio".equalsIgnoreCase(msg.getType())) {
            return "电台";
        } else if ("book".equalsIgnoreCase(msg.getType())) {
            return "图书";
        } else if ("baike".equalsIgnoreCase(msg.getType())) {
            return "百科";
        }
        return "未知";
    }


    /**
     * targetId is parsed as a long for every type. A parse or open failure is silently ignored,
     * except for radio, which shows a toast. The book branch catches only NumberFormatException.
     * Unknown types do nothing.
     */
    final void openNews(QuanziMsg model, Context context) {
        if ("audio".equalsIgnoreCase(model.getType())) {
            try {
                ListenerBrowserActivity.openMsgById(Long.parseLong(model.getTargetId()), context);
            } catch (Exception e) {

            }
        } else if ("read".equalsIgnoreCase(model.getType())) {
            try {
                ReadBrowserActivity.open(Long.valueOf(Long.parseLong(model.getTargetId())), context);
            } catch (Exception e) {

            }
        } else if ("radio".equalsIgnoreCase(model.getType())) {
            try {
                // Radio opens only when SocialMsgTabActivity.isSupportRadio is true. Otherwise the
                // same toast as a failure is shown.
                if (SocialMsgTabActivity.isSupportRadio) {
                    RadioBrowserActivity.openById(Long.parseLong(model.getTargetId()), context);
                } else {
                    ToastUtil.show("不支持打开电台，请下载示例应用");
                }
            } catch (Exception e) {
                ToastUtil.show("不支持打开电台，请下载示例应用");
            }
        } else if ("book".equalsIgnoreCase(model.getType())) {
            try {
                BookDetailActivity.openBookDetail(Long.valueOf(Long.parseLong(model.getTargetId())), context);
            } catch (NumberFormatException e) {

            }
        } else if ("baike".equalsIgnoreCase(model.getType())) {
            try {
                BaikeDetailActivity.open(Long.parseLong(model.getTargetId()), context);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Child views are looked up once per inflated row. Views absent from the layout stay null,
     * which the null checks in getView allow for.
     */
    class ViewHolder {
        TextView title, tTitle;
        View imageContainer;
        PublishAudioPlayer fayin;
        ImageView downloadBtn;
        ImageView userIcon, mainimage, commentImage;
        TextView userName, commentItemTime;
        TextView category;
        ImageView readedIcon;
        TextView numText;
        TextView zanText;
        ImageView zanImage;
        TextView dateText;
        TextView source;
        TextView translateText;
        TextView scoresText;
        View topSeparator;
    }
}
