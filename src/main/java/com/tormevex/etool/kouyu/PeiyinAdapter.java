/*
 * Feeds a ListView with FollowRead sentences in which at most one row at a time is the selected
 * row. Tapping a row calls selectPlay or stopPlay, which update playMap and playIndex and redraw
 * the list; getView then expands the selected row with its translation and operate bar and greys
 * out the others. Each row's PeiyinView is set up with the sentence's audio, text and target, and
 * when it finishes, the stored Peiyin for that sentence is read back and scored. Every redraw
 * recomputes the average score and progress in progressText, so setProgressText must be called
 * before any redraw and setList before selectPlay.
 */
package com.tormevex.etool.kouyu;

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
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.readfollow.FollowRead;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.view.RoundProgressBar;
import com.tormevex.etool.wordbook.AudioMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PeiyinAdapter extends ArrayAdapter<FollowRead> {

    /**
     * After selectPlay this holds one entry, the selected position mapped to true; after stopPlay
     * it is empty and no row is selected.
     */
    private Map<Integer, Boolean> playMap = new HashMap<Integer, Boolean>();
    //当前所选内容
    private int playIndex = 0;
    private Map<String, RoundProgressBar> viewMap = new WeakHashMap<String, RoundProgressBar>();

    private List<FollowRead> items;
    private TextView progressText;
    private ListView mListView;
    /**
     * Key passed to listPeiyins when the average and progress are computed; stays empty until
     * setTargetId is called.
     */
    private String targetId = "";

    public PeiyinAdapter(Context context, List<FollowRead> items, ListView listView) {
        // Resource 0 is passed because createView inflates the row layout itself, and getCount and
        // getItem read from items rather than the adapter's own storage.
        super(context, 0);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public FollowRead getItem(int position) {
        // Returns null outside the range, which lets selectPlay ignore positions that have no
        // item.
        return (position >= 0 && position < getCount()) ? items.get(position) : null;
    }

    public View createView(final int position, final ViewGroup parent) {
        // attachToRoot is false so the ListView attaches the row itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.peiyin_row, parent, false);

    }

    public int getItemViewType(int position) {
        if (position >= 0 && position < getCount()) {
            return 1;
        }
        // -1 is the value AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so such views are not
        // recycled.
        return -1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final FollowRead item = getItem(position);

        View row = convertView;
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // ViewHolder kept in its tag.
        if (row == null) {
            row = createView(position, parent);
            holder = new ViewHolder();
            if (row != null) {
                holder.content = (TextView) row.findViewById(R.id.content);
                holder.cnContent = (TextView) row.findViewById(R.id.cnContent);
                holder.orderText = (TextView) row.findViewById(R.id.orderText);
                holder.scoresText = (TextView) row.findViewById(R.id.scoresText);

                holder.operateBar = row.findViewById(R.id.operateBar);
                holder.kouyuBtn = (PeiyinView) row.findViewById(R.id.kouyuBtn);
                holder.savedBtn = (ImageView) row.findViewById(R.id.savedBtn);

                FontUtil.setFont(holder.content);
                FontUtil.setFont(holder.cnContent);

                row.setTag(holder);
            }
        }

        if (row != null) {
            final ViewHolder tag = (ViewHolder) row.getTag();

            // Text is set only when content is non-empty, so for an item with empty content a
            // recycled row keeps its previous text.
            if (!TextUtils.isEmpty(item.getContent())) {
                tag.content.setText(item.getContent());
            }

            if (!TextUtils.isEmpty(item.getContent())) {
                tag.cnContent.setText(item.getCnContent());
            }

            // A new listener is attached on every bind because a recycled row can stand for a
            // different position; tapping the selected row stops it, and tapping any other row
            // selects it.
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!isPlaying(position)) {
                        selectPlay(position);
                    } else {
                        stopPlay();
                    }
                }
            });

            if(tag.orderText != null) {
                // For the third of ten items this shows "3/10".
                tag.orderText.setText(position + 1 + "/" + items.size());
            }
            if (isPlaying(position)) {
                tag.content.setTextColor(0xff191919);
                tag.operateBar.setVisibility(View.VISIBLE);
                tag.cnContent.setVisibility(View.VISIBLE);
                row.setBackgroundColor(0xffffffff);
            } else {
                tag.content.setTextColor(0xff999999);
                tag.operateBar.setVisibility(View.GONE);
                tag.cnContent.setVisibility(View.GONE);
                row.setBackgroundColor(0xfff1f1f1);
            }

            String speakUrl = item.getSpeakUrl();

            if (tag.kouyuBtn != null) {
                tag.kouyuBtn.setSpeakTime(item.getSpeakTime());
                tag.kouyuBtn.setSpeakUrl(speakUrl);
                tag.kouyuBtn.setSpeakText(item.getContent());
                // For item id 42 the content type becomes "42#followread".
                tag.kouyuBtn.setContentType(item.getId() + "#" + "followread");
                tag.kouyuBtn.setCompareTextView(tag.content);
                tag.kouyuBtn.setTargetId(item.getFromId());
                tag.kouyuBtn.setScoresText(tag.scoresText);
                tag.kouyuBtn.compareText();
                tag.kouyuBtn.setPeiyinListener(new PeiyinView.PeiyiListener() {
                    @Override
                    public void peiyiOver() {
                        // The stored record is looked up by item id; only if one exists is it
                        // scored against the sentence, the saved marker shown and the summary
                        // refreshed.
                        String id = item.getId() + "";
                        Peiyin peiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(id);
                        if (peiyin != null) {
                            updateScores(tag.scoresText, item.getContent(), peiyin.getTranslateText());
                            tag.savedBtn.setVisibility(View.VISIBLE);
                            populateScores();
                        }
                    }
                });
            }

            if (tag.savedBtn != null) {
                String followId = String.valueOf(item.getId());
                PeiyinHSQLDataMan dataMan = PeiyinHSQLDataMan.getDbDataManager();
                // Visibility is set on every bind in both branches so a recycled row does not keep
                // the saved marker of its previous item.
                if (dataMan.isExistFollow(followId)) {
                    tag.savedBtn.setVisibility(View.VISIBLE);
                } else {
                    tag.savedBtn.setVisibility(View.GONE);
                }
            }

            if (tag.scoresText != null) {
                // Scores are hidden on every bind and shown again only through updateScores after
                // a recording finishes.
                tag.scoresText.setVisibility(View.GONE);
            }
        }

        return row;
    }

    final void updateScores(TextView scoresText, String speakText, String userText) {
        try {
            FollowReadUtils.populateTranslateReads(scoresText, userText, speakText);
            int score = FollowReadUtils.markReadScores(userText, speakText);
            // A score of 100 shows "100  perfect!!!", while 85 shows "85分".
            scoresText.setText(score == 100 ? "100  perfect!!!" : score + "分");
            scoresText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    //播放下一条，循环播放
    public void playNext() {
        // Wraps around: with five items and playIndex 4, the next row selected is 0.
        if (playIndex < items.size() - 1) {
            ++playIndex;
            selectPlay(playIndex);
        } else {
            selectPlay(0);
        }
    }

    //播放上一条，循环播放
    public void playPrev() {
        // Wraps around: with five items and playIndex 0, the row selected is 4.
        if (playIndex > 0) {
            --playIndex;
            selectPlay(playIndex);
        } else {
            selectPlay(items.size() - 1);
        }
    }

    public void restartPlay() {
        // Re-selecting the current index scrolls back to it and redraws the list.
        selectPlay(playIndex);
    }


    public void selectPlay(int pos) {
        // Clearing first keeps a single selected row; for an out-of-range pos the map still holds
        // pos but playIndex, the scroll and the redraw are left unchanged.
        playMap.clear();
        playMap.put(pos, true);
        final FollowRead item = getItem(pos);
        if (item != null) {
            playIndex = pos;
            // Needs the ListView passed in through setList.
            mListView.smoothScrollToPosition(pos);
            notifyDataSetChanged();
        }
    }

    public void stopPlay() {
        playMap.clear();
        // Besides collapsing every row, this stops playback held by FollowReadDataMan.
        FollowReadDataMan.getDataMan().stop();
        notifyDataSetChanged();
    }


    final boolean isPlaying(int row) {
        Boolean ret = playMap.get(row);
        // A position missing from the map counts as not selected.
        return ret == null ? false : ret;
    }

    private void play(FollowRead f) {
        // Other audio sources are stopped or released first so they do not play over the sentence
        // audio.
        if(ListenMgr.isPlaying()){
            ListenMgr.stop();
        }
        if (RadioMgr.isPlaying()) {
            RadioMgr.release();
        }
        AudioMgr.startPlayVoice(f.getSpeakUrl(), new AudioMgr.SuccessListener() {
            @Override
            public void success() {

            }

            @Override
            public void playover() {

            }
        });
    }

    public void notifyDataSetChanged() {
        // Overridden so that every list refresh also refreshes the score and progress summary.
        super.notifyDataSetChanged();
        populateScores();
    }

    public void populateScores() {
        List<Peiyin> peiyins = PeiyinHSQLDataMan.getDbDataManager().listPeiyins(targetId);
        int count = peiyins.size();
        int scoreCount = 0;
        for (Peiyin p : peiyins) {
            int s = FollowReadUtils.markReadScores(p.getTranslateText(), p.getSpeakText());
            scoreCount += s;
        }
        // Integer division: stored scores 90, 85 and 80 give 255 / 3 = 85; with no records the
        // average is 0 rather than a division by zero.
        int avg = count > 0 ? scoreCount / count : 0;
        // Three records for a list of ten items show progress "3/10".
        progressText.setText("平均分：" + avg + "      进度：" + count + "/" + items.size());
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

    public void setList(ListView listView) {
        this.mListView = listView;
    }

    /**
     * Caches the row's child views; fields stay null when the layout lacks them, which is why
     * getView checks orderText, kouyuBtn, savedBtn and scoresText before use.
     */
    class ViewHolder {
        View topSeparator;
        TextView content;
        TextView cnContent;

        TextView orderText;
        TextView scoresText;

        //功能
        View operateBar;
        PeiyinView kouyuBtn;
        ImageView savedBtn;
    }
}
