/*
 * Shows a list of follow-read sentences in which at most one row at a time is marked as playing.
 * The playing row expands to show its Chinese text and, when a recorded dubbing exists for that
 * sentence, a score with marked-up words. selectPlay is the central step: it marks the single
 * playing position, scrolls the list, redraws and starts the audio, preferring the local
 * recording. playNext, playPrev and restartPlay only move playIndex and then go through
 * selectPlay. selectPlay scrolls the ListView passed to setList, and getView and play read the
 * recordings given to setPeiyinMap, so both are set before any selection.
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
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.readfollow.FollowRead;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadDownloadMgr;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.view.RoundProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PeiyinPreviewAdapter extends ArrayAdapter<FollowRead> {
    private List<FollowRead> items;
    /**
     * Holds at most one entry, because selectPlay clears it before adding the new position; an
     * empty map, as left by stopPlay, means no row is shown as playing.
     */
    private Map<Integer, Boolean> playMap = new HashMap<>();

    /**
     * Index of the last valid selection; playNext and playPrev step from it.
     */
    private int playIndex = 0;
    private Map<String, RoundProgressBar> viewMap = new WeakHashMap<String, RoundProgressBar>();
    private String targetId = "";
    /**
     * Recorded dubbings keyed by the FollowRead id as a string; setPeiyinMap replaces the whole
     * map.
     */
    private Map<String, Peiyin> peiyinMap = new HashMap<String, Peiyin>();
    private TextView progressText;
    private ListView mListView;

    public PeiyinPreviewAdapter(Context context, List<FollowRead> items, ListView mListView) {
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
        // Out-of-range positions give null, which selectPlay uses to ignore them: with an empty
        // list, playPrev calls selectPlay(-1), getItem(-1) is null, and nothing plays.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public View createView(final int position, ViewGroup container) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.peiyin_preview_row, container, false);
        return row;
    }

    @Override
    public int getItemViewType(int position) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FollowRead item = getItem(position);
        ViewHolder holder = null;
        // The holder is built only for freshly inflated rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.cnContent = (TextView) convertView.findViewById(R.id.cnContent);
                holder.scoresText = (TextView) convertView.findViewById(R.id.scoresText);
                FontUtil.applyFont(holder.content);
                FontUtil.applyFont(holder.cnContent);
                convertView.setTag(holder);

            }
        }

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            if (!TextUtils.isEmpty(item.getContent())) {
                holder.content.setText(item.getContent());
            }
            if (!TextUtils.isEmpty(item.getContent())) {
                holder.cnContent.setText(item.getCnContent());
            }

            // Tapping a row always reselects it, so tapping the playing row restarts its audio
            // from the start.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPlaying(position)) {
                        selectPlay(position);
                    } else {
                        selectPlay(position);
                    }
                }
            });

            // The playing row shows its translation and, when a recording with recognized text
            // exists, the score of that text against the original sentence.
            if (isPlaying(position)) {
                holder.cnContent.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(Color.WHITE);
                String followId = String.valueOf(item.getId());
                Peiyin peiyin = peiyinMap.get(followId);
                if (peiyin != null && !TextUtils.isEmpty(peiyin.getTranslateText())) {
                    updateScores(peiyin.getTranslateText(), item.getContent(), holder.content, holder.scoresText);
                } else {
                    holder.scoresText.setText("");
                }
                holder.scoresText.setVisibility(View.VISIBLE);

            } else {
                holder.cnContent.setVisibility(View.GONE);
                convertView.setBackgroundColor(Color.WHITE);
                holder.scoresText.setVisibility(View.GONE);

            }

            // Hides the score line whenever it holds no text, for example on a playing row with no
            // recording.
            if (TextUtils.isEmpty(holder.scoresText.getText().toString())) {
                holder.scoresText.setVisibility(View.GONE);
            }

        }
        return convertView;
    }


    /**
     * Wraps around: with 5 items and playIndex 4, the next call is selectPlay(0), which sets
     * playIndex back to 0.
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
     * From row 0 this jumps to the last row, so stepping backwards loops as well.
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
     * playMap is updated before notifyDataSetChanged so the redraw expands the new row; playIndex
     * only moves when the position maps to an item.
     */
    public void selectPlay(int position) {
        playMap.clear();
        playMap.put(position, true);
        FollowRead item = getItem(position);
        if (item != null) {
            playIndex = position;
            mListView.smoothScrollToPosition(position);
            notifyDataSetChanged();
            play(item);
        }
    }

    /**
     * Stops the shared player in FollowReadDataMan and collapses every row.
     */
    public void stopPlay() {
        playMap.clear();
        FollowReadDataMan.getDataMan().stop();
        notifyDataSetChanged();
    }

    final boolean isPlaying(int position) {
        Boolean b = playMap.get(position);
        return b == null ? false : b;
    }


    /**
     * Stops listening and radio audio first so that only this clip plays.
     */
    private void play(FollowRead item) {
        if (ListenMgr.isPlaying()) {
            ListenMgr.stop();
        }
        if (RadioMgr.isPlaying()) {
            RadioMgr.release();
        }
        String speakUrl = item.getSpeakUrl();
        String playUrl = speakUrl;
        String followId = String.valueOf(item.getId());

        // prefer the locally recorded dubbing when its file still exists
        Peiyin peiyin = peiyinMap.get(followId);
        if (peiyin != null) {
            playUrl = peiyin.getLocalPath();
            if (!new File(playUrl).exists()) {
                playUrl = speakUrl;
            }
        }

        // The chosen local path or remote URL goes through loadVideo; on success the local path it
        // reports is handed to the shared media player, on failure a toast asks the user to check
        // the network.
        FollowReadDownloadMgr.loadVideo(playUrl, new FollowReadDownloadMgr.AudioLoadListener() {
            @Override
            public void load(String localPath, String dxUrl) {
                FollowReadDataMan.getDataMan().startMediaPlayer(localPath);

            }

            @Override
            public void fail(String error, String srcPath) {
                ToastUtil.showToast("读取数据失败，请检查网络");
            }
        });
    }

    /**
     * Marks up the sentence view from the recognized text and sets the score line: 100 gets the
     * "perfect" text, any other value is shown as the number followed by 分, e.g. 85 becomes "85分".
     */
    private void updateScores(String ps, String originalSpeakText, TextView view, TextView scoresText) {
        FollowReadUtils.populateTranslateReads(view, ps, originalSpeakText);
        int scores = FollowReadUtils.markReadScores(ps, originalSpeakText);
        scoresText.setText(scores == 100 ? "100  perfect!!!" : (scores + "分"));
        scoresText.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    class ViewHolder {
        TextView content;
        TextView cnContent;
        TextView scoresText;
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

    public void setList(ListView listview) {
        this.mListView = listview;

    }

    public void setPeiyinMap(Map<String, Peiyin> peiyinMap) {
        this.peiyinMap = peiyinMap;
    }
}
