/*
 * Shows a catalog of TataActicle entries in one row layout, each row with a download button and
 * progress text. getView binds the title and subtitle. For listening entries it also converts the
 * target to a ListenActicle, hides the controls when the audio is already on disk, and wires the
 * button to queue that download. Each such row is remembered with its article in tempNewsMap, so
 * refreshProgress can later update all remembered rows from DownloadMgr; fileExistMap keeps the
 * paths found on disk so those rows count as complete. Like the menu adapter, it works directly on
 * the list given to its constructor.
 */
package com.tormevex.etool.etata;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TataActicleMenuCatalogAdapter extends ArrayAdapter<TataActicle> {
    private List<TataActicle> items;
    Map<String, String> categoryLabelMap = new HashMap<String, String>();
    /**
     * Maps each row view to the article last bound into it. Weak keys let discarded views drop
     * out, and the next bind of a recycled view overwrites its entry.
     */
    private WeakHashMap<View, ListenActicle> tempNewsMap = new WeakHashMap<View, ListenActicle>();
    /**
     * Paths seen on disk in getView. Only true is ever stored, and refreshProgress treats a hit as
     * 100 percent.
     */
    private Map<String, Boolean> fileExistMap = new ConcurrentHashMap<String, Boolean>();

    public TataActicleMenuCatalogAdapter(Context context, List<TataActicle> items) {
        super(context, 0);
        this.items = items;
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    public int getCount() {
        return items.size();
    }

    public TataActicle getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Replaces the shared list's contents, so the caller holding the same list sees the change.
     */
    public void addAll(List<TataActicle> beanTypes) {
        items.clear();
        items.addAll(beanTypes);
        notifyDataSetChanged();
    }


    /**
     * Every row uses one layout, so the view-type methods are not overridden.
     */
    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        return inflater.inflate(R.layout.tata_menu_catalog_item, parent, false);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle e = getItem(position);

        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (viewHolder.subtitle != null) {
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                viewHolder.downloadBtn = (ImageView) convertView.findViewById(R.id.downloadBtn);
                viewHolder.downloadProgress = (TextView) convertView.findViewById(R.id.downloadProgress);
                convertView.setTag(viewHolder);
            }
        }
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            if (viewHolder.title != null) {
                viewHolder.title.setText(e.getTitle());
            }
            if (viewHolder.subtitle != null) {
                // A null subtitle is shown as empty so a recycled row does not keep its old text.
                if (e.getSubtitle() != null) {
                    viewHolder.subtitle.setText(e.getSubtitle());
                } else {
                    viewHolder.subtitle.setText("");
                }
            }


            if (e.isListen()) {
                try {
                    // Final so the click listener below captures the article bound now, not
                    // whatever the row shows later.
                    final ListenActicle listent = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map) e.getTarget());
                    // getView only ever hides the controls; refreshProgress is the method that
                    // makes the button visible again.
                    if (FileDownload.isExistFile(listent.getMp3path())) {
                        fileExistMap.put(listent.getMp3path(), true);
                        viewHolder.downloadProgress.setVisibility(View.GONE);
                        viewHolder.downloadBtn.setVisibility(View.GONE);
                    }

                    tempNewsMap.put(convertView, listent);

                    // The listener is replaced on each bind, so a click queues the row's current
                    // article. It first runs the same network and download-permission checks as
                    // the activity's bulk download.
                    viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //网络状态
                            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                ToastUtil.show("网络连接失败");
                            } else if (!DownloadMgr.downloadAllowed(getContext())) {
                                ConfirmDialogUtil.show("确定打开2G/3G/4G网络下载开关吗？", "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载", getContext(),
                                        new ConfirmDialogUtil.Confirmable() {
                                            @Override
                                            public void doConfirm() {
                                                toDownload(listent);
                                            }
                                        });
                            } else {
                                toDownload(listent);
                            }
                        }
                    });
                } catch (Exception ex) {

                }
            } else {
                // Non-listening rows drop any listener left over from a recycled listening row.
                viewHolder.downloadBtn.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Touches row views, so it must run on the main thread. For each row the button is made
     * visible first. Then 1 to 99 percent shows the text, for example 42 gives "已下载：42%", and
     * hides the button; 100 or more, or a cached path, hides both; 0 or less leaves the button
     * visible and the text as it was.
     */
    public void refreshProgress() {
        for (Map.Entry<View, ListenActicle> entry : tempNewsMap.entrySet()) {
            ListenActicle listent = entry.getValue();
            int percent = DownloadMgr.getAdAppMgr().getProgress(listent.getMp3path());
            Boolean isFileExist = fileExistMap.get(listent.getMp3path());
            if (isFileExist != null && isFileExist) {
                percent = 100;
            }

            View convertView = entry.getKey();
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.downloadBtn.setVisibility(View.VISIBLE);
            if (percent > 0 && percent < 100) {
                viewHolder.downloadProgress.setText("已下载：" + percent + "%");
                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                viewHolder.downloadBtn.setVisibility(View.GONE);
            } else {
                if (percent >= 100) {
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                    viewHolder.downloadBtn.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Single-article form of the activity's bulk download. A file already on disk is only added to
     * the download list if missing there, with no toast; otherwise the article is added and its
     * download is posted.
     */
    final void toDownload(final ListenActicle listent) {
        Handler handler = new Handler();

        String filepath = listent.getMp3path();
        boolean downloadExisted = ListenDataMan.getListenDataMan().containDownloadListen(listent);
        boolean fileExisted = FileDownload.isExistFile(filepath);

        if (fileExisted) {
            if (!downloadExisted) {
                ListenDataMan.getListenDataMan().saveDownloadListen(listent);
            }
        } else {
            ListenDataMan.getListenDataMan().saveDownloadListen(listent);
            // A zero delay still defers the start until the current click handling has returned to
            // the looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileDownload.toDownload(listent.getMp3path());
                }
            }, 0 * 100);

            ToastUtil.show(1 + "个文件已加入我的下载队列");

        }

    }

    /**
     * Child views cached as the row's tag by getView and read back by refreshProgress.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView downloadBtn;
        TextView downloadProgress;
    }

}
