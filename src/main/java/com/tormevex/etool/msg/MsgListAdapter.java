/*
 * Adapter that renders each Msg as one row: sender avatar and name, formatted content, source,
 * time, an unread marker, and a like button with a count. A row is inflated once and its child
 * views are cached in a ViewHolder tag. Each getView call then rebinds the row from the Msg at
 * that position. Whether a message is liked comes from CommentDataMan. The number shown comes from
 * commentMaps, a tally that starts empty and changes only when a like or unlike request from this
 * adapter succeeds.
 */
package com.tormevex.etool.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.ConnectionNet;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.SourceFormatUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListAdapter extends BaseAdapter {

    /**
     * This is the same list instance the caller passes in. The caller mutates it and calls
     * notifyDataSetChanged, so no copy is kept here.
     */
    private List<Msg> items;
    Context context;
    /**
     * Like counts keyed by String.valueOf of a message id. Counts exist only for messages liked or
     * unliked through this adapter instance.
     */
    private Map<String, Integer> commentMaps = new HashMap<String, Integer>();
    private LayoutInflater inflater;

    public MsgListAdapter(Context docList, List<Msg> items) {
        this.items = items;
        this.context = docList;
        inflater = LayoutInflater.from(docList);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Msg getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so ids change when a reload reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every message uses the one msg_new_row layout, so any convertView can be rebound directly.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public View createView(final int position, final ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.msg_new_row, parent, false);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final Msg doc = getItem((int) position);

        // On a row's first use, inflate it, look up each child once, and store the holder as the
        // tag. Later calls reuse that holder.
        if (view == null) {
            view = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.userIcon = (ImageView) view.findViewById(R.id.userIcon);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.tipIcon = (TextView) view.findViewById(R.id.tipIcon);
                holder.userName = (TextView) view.findViewById(R.id.userName);
                holder.commentItemTime = (TextView) view.findViewById(R.id.commentItemTime);
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.fayin = (PublishAudioPlayer) view.findViewById(R.id.fayin);
                holder.source = (TextView) view.findViewById(R.id.source);
                holder.zanText = (TextView) view.findViewById(R.id.zanText);
                holder.zanImage = (ImageView) view.findViewById(R.id.zanImage);
                holder.commentImage = (ImageView) view.findViewById(R.id.commentImage);
                // The custom font is applied only at inflation, because recycled rows keep the
                // typeface already set.
                FontUtil.applyFont(holder.userName);
                FontUtil.applyFont(holder.title);
                view.setTag(holder);
            }
        }

        if (view != null) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            // The title and audio player start hidden on every bind. The title reappears only when
            // the message has content, so a recycled row never shows the previous message's text.
            if (holder.title != null) {
                holder.title.setVisibility(View.GONE);
                holder.fayin.setVisibility(View.GONE);
                try {
                    if (doc.getContent() != null) {
                        holder.title.setText(doc.toFormatContent());
                        holder.title.setVisibility(View.VISIBLE);
                    }
                    if (holder.commentImage != null) {
                        holder.commentImage.setVisibility(View.GONE);
                    }

                    // The liked state is looked up by the string form of the id. Liked rows get
                    // the zan drawable and colour 0xffbe1029; others get zan_blur and colour
                    // 0xffaaaaaa.
                    if (CommentDataMan.getDataMan().hasUpped(String.valueOf(doc.getId()))) {
                        holder.zanImage.setImageResource(R.drawable.zan);
                        holder.zanText.setTextColor(0xffbe1029);
                    } else {
                        holder.zanImage.setImageResource(R.drawable.zan_blur);
                        holder.zanText.setTextColor(0xffaaaaaa);
                    }
                    holder.zanText.setText(getUps(doc.getId()));

                    // Final copies of the holder's views let the network callbacks update this
                    // row's like widgets after the request returns.
                    final ImageView zanImage = holder.zanImage;
                    final TextView zanText = holder.zanText;
                    holder.zanImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click toggles the like. A message not yet liked sends up, and a
                            // liked one sends cancelUp. The drawable, colour and count change only
                            // in onEnd, and only when the response data map has a non-null
                            // "success" entry.
                            if (!CommentDataMan.getDataMan().hasUpped(String.valueOf(doc.getId()))) {
                                CommentDataMan.getDataMan().up(context, doc.getId(), new HttpModuleHandleListener() {
                                    @Override
                                    public void onStart(ConnectionNet connectionNet) {

                                    }

                                    @Override
                                    public void onEnd(ConnectionNet connectionNet) {
                                        if (connectionNet.getData() != null) {
                                            Map map = (Map<String, Object>) connectionNet.getData();
                                            if (map != null && map.get("success") != null) {
                                                if (zanImage != null) {
                                                    zanImage.setImageResource(R.drawable.zan);
                                                }
                                                if (zanText != null) {
                                                    zanText.setTextColor(0xffbe1029);
                                                    // Worked example: the first like of message 42 finds
                                                    // no entry, so setUps stores 1 and the text becomes
                                                    // "1".
                                                    setUps(doc.getId());
                                                    zanText.setText(getUps(doc.getId()));
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {//取消点赞
                                CommentDataMan.getDataMan().cancelUp(context, doc.getId(), new HttpModuleHandleListener() {
                                    @Override
                                    public void onStart(ConnectionNet connectionNet) {

                                    }

                                    @Override
                                    public void onEnd(ConnectionNet connectionNet) {
                                        if (connectionNet.getData() != null) {
                                            Map map = (Map<String, Object>) connectionNet.getData();
                                            if (map != null && map.get("success") != null) {
                                                if (zanImage != null) {
                                                    zanImage.setImageResource(R.drawable.zan_blur);
                                                }
                                                if (zanText != null) {
                                                    zanText.setTextColor(0xffaaaaaa);
                                                    // cancelUps lowers an existing entry by one. With no
                                                    // entry it stores nothing, and the text stays "0".
                                                    cancelUps(doc.getId());
                                                    zanText.setText(getUps(doc.getId()));
                                                }
                                            }
                                        }
                                    }
                                }, true);
                            }
                        }
                    });

                } catch (Exception e) {
                    // A failure anywhere in this block is printed and skipped, so the sender,
                    // source, time and unread fields below are still bound.
                    System.out.println(e);
                }
            }
            QuanziUtils.bindToQuanziIndex(holder.userIcon, context, doc.getFromId());
            QuanziUtils.bindToQuanziIndex(holder.userName, context, doc.getFromId());
            // Without an avatar URL the drawable is cleared, so a recycled row does not keep
            // another sender's image.
            if (holder.userIcon != null && !TextUtils.isEmpty(doc.getFromImgUrl())) {
                ImageLoader2.loadImage(holder.userIcon, doc.getFromImgUrl(), 100);
            } else if (holder.userIcon != null) {
                holder.userIcon.setImageDrawable(null);
            }
            if (holder.userName != null) {
                holder.userName.setText(doc.getFromLabel());
            }
            if (holder.source != null) {
                String strSource =  SourceFormatUtils.formatSource(doc.getSource());
                holder.source.setText(strSource);
            }
            if (holder.commentItemTime != null) {
                holder.commentItemTime.setText(DateFormatter.format(doc.getUpdateTime().longValue()));
            }
            // The tip marker is shown only while the message is unread.
            if (holder.tipIcon != null) {
                if (!doc.isReaded()) {
                    holder.tipIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.tipIcon.setVisibility(View.GONE);
                }
            }

            // A fresh listener is attached on each bind, so it always refers to the Msg currently
            // shown in this row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (doc != null) {
                        MsgDoReader.processMsg(context, doc, null);
                    }
                }
            });
            // Returning false leaves long presses unconsumed by this handler.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

        }

        return view;
    }

    /**
     * A missing entry reads as "0", whatever liked state CommentDataMan reports for that message.
     */
    final String getUps(Long mid) {
        Integer upsInt = commentMaps.get(String.valueOf(mid));

        if (upsInt == null) {
            upsInt = 0;
        }

        return String.valueOf(upsInt);
    }

    final void cancelUps(Long mid) {
        Integer upsInt = commentMaps.get(String.valueOf(mid));
        if (upsInt == null) {
            upsInt = 0;
        } else {
            commentMaps.put(String.valueOf(mid), upsInt - 1);
        }
    }

    /**
     * Adds one to the stored count, treating a missing entry as 0.
     */
    final void setUps(Long mid) {
        Integer upsInt = commentMaps.get(String.valueOf(mid));
        if (upsInt == null) {
            upsInt = 0;
        }

        commentMaps.put(String.valueOf(mid), upsInt + 1);
    }

    /**
     * Per-row cache of child views, stored as the row's tag so that findViewById runs only at
     * inflation.
     */
    class ViewHolder {
        View topSeparator;
        TextView userName;
        ImageView readedIcon;
        ImageView userIcon;
        TextView source;
        TextView title;
        TextView dateText;
        TextView numText;
        TextView tipIcon;
        TextView commentItemTime;
        ImageView mainimage;
        PublishAudioPlayer fayin;
        ImageView downloadBtn;
        TextView zanText;
        ImageView zanImage;
        ImageView commentImage;
    }

}
