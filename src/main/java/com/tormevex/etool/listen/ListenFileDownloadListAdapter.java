/*
 * Lists downloading and downloaded articles, asking DownloadMgr for each audio's progress every
 * time a row is bound. Because progress is read at bind time, redrawing the list through
 * refreshProgress is enough to show new percentages.
 */
package com.tormevex.etool.listen;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.book.AbstractListAdapter;

import java.util.List;

/**
 * Rows of the download list: the article's title and the state of its audio (percent done, size
 * once complete, or failure). refreshProgress redraws the states.
 */
public class ListenFileDownloadListAdapter extends AbstractListAdapter<ListenActicle> {

    public ListenFileDownloadListAdapter(Context context, List<ListenActicle> items) {
        super(context, items);
    }

    /** Appends to the list the adapter holds. */
    public void addAll(List<ListenActicle> datas) {
        // Skips adding the adapter's own list to itself, which would duplicate every row.
        if (datas != null && datas != items) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void refreshProgress() {
        // Rebinding the visible rows makes stateText read the current progress again.
        notifyDataSetChanged();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row already holds the title and state TextViews as children 0 and 1.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(0xff333333);
            row.addView(title);
            TextView state = new TextView(getContext());
            state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            state.setTextColor(0xff999999);
            row.addView(state);
        }
        ListenActicle acticle = getItem(position);
        ((TextView) row.getChildAt(0)).setText(acticle.getTitle());
        ((TextView) row.getChildAt(1)).setText(stateText(acticle));
        return row;
    }

    private String stateText(ListenActicle acticle) {
        // Progress of 100 or more means the audio is complete; the FAILED value marks a failed
        // download; any other value is shown as a percentage, e.g. 42 shows as downloading 42%.
        int progress = DownloadMgr.getAdAppMgr().getProgress(acticle.getMp3path());
        // Checked before FAILED, so a finished file shows its size on disk from ListenDataMan.
        if (progress >= 100) {
            return "已下载 " + ListenDataMan.getListenDataMan().getDownloadListenDiskSizeStr(acticle);
        }
        if (progress == DownloadMgr.FAILED) {
            return "下载失败";
        }
        return "正在下载 " + progress + "%";
    }
}
