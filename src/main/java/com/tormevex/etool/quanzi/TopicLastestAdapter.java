/*
 * A list adapter shows topic posts in rows, reading from a list supplied by the caller instead of
 * ArrayAdapter's own storage. getView inflates a row once, keeps its child views in a holder
 * stored in the view's tag, and fills them on every call. Each row shows the title, time, poster,
 * comment count, category, avatar, an optional picture and an optional voice player. A row can
 * also show an embedded card for a linked item. bindData resolves that item's kind to an image,
 * title, id and type, and tapping the card opens the item through LinkRouter.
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

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.List;

public class TopicLastestAdapter extends ArrayAdapter<BaikeActicle> {
    /**
     * The caller's list itself, not a copy. The fragment passes its own items list and later
     * clears it, so changes made there show up here after notifyDataSetChanged.
     */
    private List<BaikeActicle> items;

    public TopicLastestAdapter(Context context, List<BaikeActicle> list) {
        // No resource and no objects are given to super, so ArrayAdapter's own storage stays
        // empty. That is why getCount and getItem are overridden to read items.
        super(context, 0);
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaikeActicle getItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Appends to the end of the shared list and then asks attached views to redraw.
     */
    public void addAll(List<BaikeActicle> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    /**
     * Does the same as addAll and appends to the end, not the head.
     */
    public void addAllAtTail(List<BaikeActicle> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    /**
     * Inflates the row without attaching it to the parent, which is how adapter rows must be
     * created.
     */
    public View createView(int pos, ViewGroup parent) {
        BaikeActicle item = items.get(pos);
        return LayoutInflater.from(getContext()).inflate(R.layout.topic_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // In-range positions all use type 1. -1 is ListView's value for a view that is not
        // recycled.
        if (position < 0 || position >= getCount()) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaikeActicle baike = getItem(position);

        // A new row gets its holder built once and stored in the tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.tTitle = (TextView) convertView.findViewById(R.id.tTitle);
                holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.commentItemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                holder.infoText = (TextView) convertView.findViewById(R.id.info);
                holder.typeText = (TextView) convertView.findViewById(R.id.type);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                holder.commentImage = (ImageView)convertView.findViewById(R.id.commentImage);
                holder.fayin = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
                holder.msgContainer = convertView.findViewById(R.id.msgContainer);

                // The font is applied only when the row is created. Recycled rows keep it.
                FontUtil.apply(holder.title);
                FontUtil.apply(holder.commentItemTime);
                convertView.setTag(holder);
            }
        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Each child is null-checked, so a row layout lacking any of these ids still binds the
            // rest.
            if (holder.title != null) {
                holder.title.setText(baike.getTitle());
            }
            if (holder.commentItemTime != null) {
                holder.commentItemTime.setText(DateFormatter.formatTime(baike.getUpdateTime()));
            }
            if (holder.userName != null) {
                holder.userName.setText(baike.getUserName());
            }
            if (holder.infoText != null) {
                // The comment count is joined with a fixed Chinese suffix meaning "people
                // commented".
                holder.infoText.setText(baike.getCommentNum() + "人评论");
            }
            if (holder.typeText != null) {
                holder.typeText.setText(baike.toCategoryLabel());
            }

            if (holder.userIcon != null) {
                // The avatar is loaded at 30dp converted to pixels for the current screen density.
                ImageLoader2.loadWithSize(holder.userIcon, baike.getPhotoUrl(), DensityUtil.dip2px(getContext(), 30));
            }

            if (holder.commentImage != null) {
                if (!TextUtils.isEmpty(baike.getImgUrl()) && baike.getImgUrl().toLowerCase().startsWith("http")) {
                    ImageLoader2.load(holder.commentImage, baike.getImgUrl());
                    holder.commentImage.setVisibility(View.VISIBLE);
                } else {
                    holder.commentImage.setVisibility(View.GONE);
                }
                // The preview listener is set even when the picture is hidden, but a GONE view
                // receives no taps.
                holder.commentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImgPreViewActivity.open(baike.getImgUrl(), getContext());
                    }
                });
            }

            if (holder.fayin != null) {
                // Hidden first so that a recycled row from a voice post does not keep showing a
                // player.
                holder.fayin.setVisibility(View.GONE);
                if (baike.getSpeakTime() > 0) {
                    String landPage = baike.getLandpage();
                    // The player appears only when the speak time is positive and the landing page
                    // starts with lowercase "http". The speak time is divided by 1000 before it is
                    // passed as the audio length.
                    if (!TextUtils.isEmpty(landPage) && landPage.startsWith("http")) {
                        holder.fayin.setVisibility(View.VISIBLE);
                        holder.fayin.setAudioLength(baike.getSpeakTime() / 1000);
                        holder.fayin.setAudioTarget(baike.getLandpage(), true);
                    } else {
                        holder.fayin.setVisibility(View.GONE);
                    }
                }
            }

            if (holder.msgContainer != null) {
                // The embedded card is shown only when the post has a target. bindData may hide it
                // again.
                if (baike.getTarget() != null) {
                    holder.msgContainer.setVisibility(View.VISIBLE);
                    bindData(holder, baike);
                } else {
                    holder.msgContainer.setVisibility(View.GONE);
                }
            }

            // Name and avatar are both bound using the poster's numeric id as text.
            QuanziUtils.bindToQuanziIndex(holder.userName, getContext(), String.valueOf(baike.getUserId()));
            QuanziUtils.bindToQuanziIndex(holder.userIcon, getContext(), String.valueOf(baike.getUserId()));
        }
        return convertView;
    }


    /**
     * The kinds are checked in the order baike, book, read, radio and listen, and the first match
     * supplies the image, title, id and route type. If no kind matches, the card is hidden and the
     * empty title and image below keep it hidden.
     */
    private void bindData(ViewHolder holder, BaikeActicle baikeActicle) {
        String imagUrl = "";
        String title = "";
        Long targetId = null;
        String targetType = "";
        if (baikeActicle.baike()) {
            BaikeActicle baike = baikeActicle.baikeValue();
            if (baike != null) {
                imagUrl = baike.getImgUrl();
                title = baike.getTitle();
                targetId = baike.getId();
                targetType = "baike";
            }
        } else if (baikeActicle.book()) {
            Book book = baikeActicle.bookValue();
            if (book != null) {
                imagUrl = book.getMainImage();
                title = book.getTitle();
                targetId = book.getId();
                targetType = "book";
            }
        } else if (baikeActicle.read()) {
            ReadActicle read = baikeActicle.readValue();
            if (read != null) {
                imagUrl = read.getImgUrl();
                title = read.getTitle();
                targetId = read.getId();
                targetType = "read";
            }
        } else if (baikeActicle.radio()) {
            Radio radio = baikeActicle.radioValue();
            if (radio != null) {
                imagUrl = radio.getImgUrl();
                title = radio.getName();
                targetId = radio.getId();
                targetType = "radio";
            }
        } else if (baikeActicle.listen()) {
            ListenActicle listen = baikeActicle.listenValue();
            if (listen != null) {
                imagUrl = listen.getImgUrl();
                title = listen.getTitle();
                targetId = listen.getId();
                targetType = "listen";
            }
        }else {
            holder.msgContainer.setVisibility(View.GONE);
        }

        boolean hasMainImage = !TextUtils.isEmpty(imagUrl) && imagUrl.toLowerCase().startsWith("http");
        // With neither a title nor an http image there is nothing to show. The click listener is
        // cleared so a recycled row stops opening its previous target.
        if(TextUtils.isEmpty(title) && !hasMainImage){
            holder.msgContainer.setVisibility(View.GONE);
            holder.msgContainer.setOnClickListener(null);
        }else {
            if (hasMainImage) {
                ImageLoader2.load(holder.mainImage, imagUrl);
                holder.mainImage.setVisibility(View.VISIBLE);
            }else{
                holder.mainImage.setVisibility(View.GONE);
            }
            holder.tTitle.setText(title);
            // A listener is attached only when the target has an id.
            if (targetId != null) {
                // The id and type are copied into final locals so the anonymous listener can
                // capture them.
                final String reId = String.valueOf(targetId);
                final String reType = targetType;
                holder.msgContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNews(reId, reType, getContext());
                    }
                });
            }
        }
    }

    /**
     * Hands routing to LinkRouter using the type string chosen in bindData, such as "book" or
     * "radio".
     */
    final void openNews(String targetId, String targetType, Context context) {
        LinkRouter.openByTypeAndId(targetId, targetType, context);
    }

    /**
     * Holds a row's child views so that getView finds them once per inflated row.
     */
    class ViewHolder {
        TextView tTitle;
        ImageView mainImage, userIcon, commentImage;
        TextView title, userName, commentItemTime, dateText, numText, infoText, typeText;
        PublishAudioPlayer fayin;
        View msgContainer;
    }

}
