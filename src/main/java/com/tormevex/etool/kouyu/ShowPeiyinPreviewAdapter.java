/*
 * Lists FollowRead sentences and plays the recorded audio of one selected row at a time, with its
 * cnContent line and a read score. selectPlay is the single entry point: it records the row in
 * playMap and playIndex, scrolls to it, rebinds the rows and starts playback. Row taps, playNext,
 * playPrev and restartPlay all go through it. getView asks isPlaying to decide which row shows
 * cnContent and the score. setList must be called before any selectPlay, because the constructor
 * does not keep its ListView argument and selectPlay scrolls mListView.
 */
package com.tormevex.etool.kouyu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.readfollow.FollowRead;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadDownloadMgr;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.view.RoundProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ShowPeiyinPreviewAdapter extends ArrayAdapter<FollowRead> {
    /**
     * Holds at most one entry, the last position passed to selectPlay; stopPlay empties it so no
     * row counts as playing.
     */
    private Map<Integer, Boolean> playMap = new HashMap<Integer, Boolean>();
    /**
     * This is the last in-range position selected, and playNext and playPrev step from it.
     */
    private int playIndex = 0;
    private TextView progressText;
    private List<FollowRead> items;
    private ListView mListView;
    private Map<String, RoundProgressBar> viewMap = new WeakHashMap<String, RoundProgressBar>();

    private String targetId = "";

    public ShowPeiyinPreviewAdapter(final Context context, List<FollowRead> items,
                                      ListView mListView) {
        // ArrayAdapter's own storage stays empty; the count and the rows come from items through
        // the getCount and getItem overrides.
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
    /**
     * Out-of-range indices, including -1 from playPrev on an empty list, yield null, which
     * selectPlay treats as nothing to play.
     */
    public FollowRead getItem(int index) {
        if ((index < 0) || (index >= getCount())) {
            return null;
        } else {
            return items.get(index);
        }
    }

    public View createView(int viewType, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.peiyin_preview_row,
                parent, false);
        return view;
    }

    /**
     * -1 is ListView's ignore type, so such positions are never recycled; valid rows all use type
     * 1, which fits under the count of 2.
     */
    public int getItemViewType(int position) {
        if ((position < 0) || (position >= getCount())) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        TextView content;
        TextView cnContent;

        TextView   scoresText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        final FollowRead item = (FollowRead) getItem(position);
        if (view == null) {
            view = createView(position, parent);

            holder = new ViewHolder();

            if (view != null) {
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.cnContent = (TextView) view.findViewById(R.id.cnContent);
                holder.scoresText =  (TextView) view.findViewById(R.id.scoresText);

                FontUtil.apply(holder.content);
                FontUtil.apply(holder.cnContent);

                // The tag carries the holder so a recycled convertView skips the findViewById
                // lookups.
                view.setTag(holder);

            }
        }

        if (view != null) {
            holder = (ViewHolder) view.getTag();

            if (!TextUtils.isEmpty(item.getContent())) {
                holder.content.setText(item.getContent());
            }
            if (!TextUtils.isEmpty(item.getContent())) {
                holder.cnContent.setText(item.getCnContent());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either branch calls selectPlay, so tapping the row already playing restarts
                    // its audio.
                    if (!isPlaying(position)) {
                        selectPlay(position);
                    } else {
                        selectPlay(position);
                    }
                }
            });

            // Only the selected row shows cnContent and a score, computed by comparing the
            // comment's translateText with the sentence content.
            if (isPlaying(position)) {
                holder.cnContent.setVisibility(View.VISIBLE);
                Comment comment = item.toTargetComment();
                if(comment != null  && !TextUtils.isEmpty(comment.getTranslateText())){

                    updateScores(comment.getTranslateText(), item.getContent(), holder.content, holder.scoresText);
                } else {
                    holder.scoresText.setText("");
                }
                holder.scoresText.setVisibility(View.VISIBLE);
            } else {
                holder.cnContent.setVisibility(View.GONE);

                // The background is reset only on rows that are not playing; the playing row keeps
                // whatever its view already has.
                view.setBackgroundColor(Color.WHITE);
                holder.scoresText.setVisibility(View.GONE);
            }

            // Runs last so that an empty score hides the score view even after the playing branch
            // made it visible.
            if(TextUtils.isEmpty(holder.scoresText.getText().toString())){
                holder.scoresText.setVisibility(View.GONE);
            }


        }

        return view;
    }


    /**
     * Wraps to the first row after the last: with 3 items and playIndex 2 it calls selectPlay(0).
     * With no items, 0 < -1 fails and selectPlay(0) finds no item, so nothing plays.
     */
    public void playNext() {
        if (playIndex < items.size() - 1) {
            playIndex++;
            selectPlay(playIndex);
        } else {
            selectPlay(0);
        }
    }

    /**
     * From row 0 it wraps to the last row; with 3 items that is selectPlay(2).
     */
    public void playPrev() {
        if (playIndex > 0) {
            playIndex--;
            selectPlay(playIndex);
        } else {
            selectPlay(items.size() - 1);
        }
    }

    public void restartPlay() {
        selectPlay(playIndex);
    }

    /**
     * The map is rewritten before the range check, so an out-of-range position leaves no row
     * marked as playing. Even then playIndex, scrolling and playback are untouched and no rebind
     * is requested.
     */
    public void selectPlay(int position) {
        playMap.clear();
        playMap.put(position, true);
        FollowRead item = getItem(position);
        if (item != null) {
            this.playIndex = position;
            mListView.smoothScrollToPosition(position);
            notifyDataSetChanged();
            play(item);
        }
    }

    public void stopPlay() {
        playMap.clear();
        FollowReadDataMan.getDataMan().stop();
        notifyDataSetChanged();
    }

    final boolean isPlaying(int position) {
        Boolean value = playMap.get(position);
        return (value == null) ? false : value.booleanValue();
    }

    /**
     * Stops the listen and radio players first so their audio does not overlap; if the item has no
     * target comment, nothing new plays even though those were stopped.
     */
    private void play(FollowRead item) {
        if (ListenMgr.isPlaying()) {
            ListenMgr.stop();
        }
        if(RadioMgr.isPlaying()){
            RadioMgr.release();
        }
        
        Comment comment = item.toTargetComment();
        if(comment != null){
            // Playback starts only once the listener reports a local file path; a failure shows a
            // toast instead.
            FollowReadDownloadMgr.loadVideo(comment.getSpeakUrl(), new FollowReadDownloadMgr.AudioLoadListener() {
                @Override
                public void load(String filePath, String targetId) {
                    FollowReadDataMan.getDataMan().startMediaPlayer( filePath);
                }

                @Override
                public void fail(String url, String msg) {
                    ToastUtil.show("读取数据失败，请检查网络");
                }
            });
        }
    }

    /**
     * The content TextView is handed to populateTranslateReads to be restyled; a score of exactly
     * 100 gets the perfect label, and any other, say 85, shows as "85分".
     */
    private void updateScores(String toTargetText, String contentText, TextView contentTextView, TextView tv) {
        FollowReadUtils.populateTranslateReads(contentTextView, toTargetText, contentText);
        int score = FollowReadUtils.markReadScores(toTargetText, contentText);
        tv.setText(score == 100?"100  perfect!!!":""+ score + "分");
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public TextView getProgressText() {
        return progressText;
    }

    public void setProgressText(TextView progressText) {
        this.progressText = progressText;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setList(ListView mListView) {
        this.mListView = mListView;
    }
}
