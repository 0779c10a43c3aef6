/*
 * Binds follow-read sentences to list rows and tracks the single row that is playing. The item
 * list is held by reference, so the owner can change it and then call notifyDataSetChanged.
 * selectPlay is the path into playback: it marks the row, stops other audio sources, fetches the
 * sentence audio and scrolls to the row. playNext, playPrev and restartPlay move around playIndex,
 * and next and prev wrap at both ends. setList must be called before any selectPlay, since the
 * constructor does not keep its ListView argument.
 */
package com.tormevex.etool.readfollow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.kouyu.KouyuConstants;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.xgnyy.XgnyyKouyuHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowReadAdapter extends ArrayAdapter<FollowRead> {

    /**
     * Row views cached in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView content;
        TextView cnContent;

        ImageView recordBtn;
        ImageView playBtn;
        TextView followReadNumText;
        TextView orderText;
        View topSeparator;

        View operateBar;
    }

    /**
     * Holds at most one entry, the position currently marked as playing; it is cleared before each
     * new mark and on stop.
     */
    private Map<Integer, Boolean> playMap = new HashMap<Integer, Boolean>();
    /**
     * Last selected position. stopPlay leaves it unchanged, so restartPlay replays the same row.
     */
    private int playIndex = 0;
    private ListView mListView;

    private List<FollowRead> items;

    public FollowReadAdapter(Context context, List<FollowRead> items, ListView mListView) {
        // Resource id 0 is passed because getView inflates rows itself, and getCount and getItem
        // read items instead of the ArrayAdapter's own storage.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getPlayIndex() {
        return playIndex;
    }

    @Override
    public FollowRead getItem(int position) {
        // Out-of-range positions, including -1 from a backward wrap on an empty list, return null.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.followread_row, parent, false);

        return view;
    }

    public int getItemViewType(int position) {
        // Every valid row reports type 1, so all rows recycle into each other.
        if (position >= 0 && position < getCount()) {
            return 1;
        }
        return -1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FollowRead item = getItem(position);
        View view = convertView;

        // Only a freshly inflated row gets a holder; a recycled convertView already carries one in
        // its tag.
        if (view == null) {
            view = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.cnContent = (TextView) view.findViewById(R.id.cnContent);

                holder.recordBtn = (ImageView) view.findViewById(R.id.recordBtn);
                holder.playBtn = (ImageView) view.findViewById(R.id.playBtn);
                holder.followReadNumText = (TextView) view.findViewById(R.id.followReadNumText);
                holder.orderText = (TextView) view.findViewById(R.id.orderText);
                holder.operateBar = view.findViewById(R.id.operateBar);

                FontUtil.applyFont(holder.content);
                FontUtil.applyFont(holder.cnContent);

                view.setTag(holder);
            }

        }

        if (view != null) {
            final ViewHolder tag = (ViewHolder) view.getTag();
            if (!TextUtils.isEmpty(item.getContent())) {
                tag.content.setText(item.getContent());
            }
            if (!TextUtils.isEmpty(item.getContent())) {
                tag.cnContent.setText(item.getCnContent());
            }

            // Listeners are set on every bind so each one captures the current position. Without
            // this, a recycled row would act on the item it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectPlay(position);
                        }
                    }
            );

            tag.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles playback: a tap on the playing row stops it, and a tap on any other
                    // row starts that row.
                    if (isPlaying(position)) {
                        stopPlay();
                    } else {
                        selectPlay(position);
                    }
                }
            });

            tag.recordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens recording for this sentence, passing its text and id, and then stops
                    // playback.
                    XgnyyKouyuHelper.kouyu(KouyuConstants.KOUYU_TYPE_FOLLOWREAD, item.getContent(), item.getId(), v.getContext());
                    FollowReadDataMan.getDataMan().stop();
                }
            });

            tag.followReadNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowReadCommentActivity.open(ReadType.TYPE_FOLLOWREAD, String.valueOf(item.getId()), item, view.getContext());
                }
            });

            // The playing row gets blue text and shows its operate bar. Every other row gets dark
            // and grey text with the bar hidden.
            if (isPlaying(position)) {
                tag.content.setTextColor(0xff01a7f1);
                tag.cnContent.setTextColor(0xff01a7f1);
                tag.playBtn.setImageResource(R.drawable.followplaybtn);
                tag.operateBar.setVisibility(View.VISIBLE);
            } else {
                tag.content.setTextColor(0xff191919);
                tag.cnContent.setTextColor(0xff808080);
                tag.playBtn.setImageResource(R.drawable.followpausebtn);
                tag.operateBar.setVisibility(View.GONE);
            }

            // A null or non-positive comment count shows "0人跟读"; the label stays visible either
            // way.
            if (item.getCommentNum() != null && item.getCommentNum() > 0) {
                tag.followReadNumText.setVisibility(View.VISIBLE);
                tag.followReadNumText.setText(item.getCommentNum() + "人跟读");
            } else {
                tag.followReadNumText.setVisibility(View.VISIBLE);
                tag.followReadNumText.setText("0人跟读");
            }
            if (tag.orderText != null) {
                // Numbering is one-based: position 0 shows 1.
                tag.orderText.setText(String.valueOf(position + 1));
            }
        }

        return view;
    }

    public void playNext() {
        // Wraps forward. With 5 items and playIndex 4, the else branch selects 0. On an empty list
        // the bound is -1, so it selects 0, which has no item and plays nothing.
        if (this.playIndex < items.size() - 1) {
            playIndex += 1;
            selectPlay(playIndex);
        } else {
            selectPlay(0);
        }
    }

    public void playPrev() {
        // Wraps backward: at index 0 it selects the last item, size minus 1.
        if (this.playIndex > 0) {
            playIndex -= 1;
            selectPlay(playIndex);
        } else {
            selectPlay(items.size() - 1);
        }

    }

    public void restartPlay() {
        selectPlay(playIndex);
    }

    public void selectPlay(int position) {
        // The mark is set before the item check. An out-of-range position therefore leaves a mark
        // but plays nothing and does not redraw.
        playMap.clear();
        playMap.put(position, true);
        FollowRead item = getItem(position);
        if (item != null) {
            playIndex = position;
            play(item);
            mListView.smoothScrollToPosition(position);
            notifyDataSetChanged();
        }

    }

    public void stopPlay() {
        playMap.clear();
        // Clears every mark and redraws so no row stays highlighted.
        FollowReadDataMan.getDataMan().stop();
        notifyDataSetChanged();
    }

    boolean isPlaying(int position) {
        Boolean item = playMap.get(position);
        if (item == null) return false;
        else return item;
    }

    private void play(FollowRead item) {
        // Stops the listen player and releases the radio first so only this audio source plays.
        if (ListenMgr.isPlaying()) {
            ListenMgr.stop();
        }
        if (RadioMgr.isPlaying()) {
            RadioMgr.release();
        }
        // Fetches the audio by its speak URL. On success the returned audio goes to the shared
        // media player, and on failure a network toast is shown.
        FollowReadDownloadMgr.loadVideo(item.getSpeakUrl(), new FollowReadDownloadMgr.AudioLoadListener() {
            @Override
            public void load(String audio, String id) {
                FollowReadDataMan.getDataMan().startMediaPlayer(audio);
            }

            @Override
            public void fail(String reason, String id) {
                ToastUtil.show("读取数据失败，请检查网络");
            }
        });
    }

    public void setList(ListView mListView) {
        this.mListView = mListView;
    }
}
