package com.tormevex.etool.listen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads listening audio into FileDownload's files, two at a time, and keeps the progress of
 * each URL (0-100, or -1 when it failed). A file is written under a temporary name and renamed
 * once complete, so a half-done download never counts as downloaded.
 */
public class DownloadMgr {

    /**
     * Progress value of a failed download; startDownload may start that URL again.
     */
    public static final int FAILED = -1;

    private static DownloadMgr instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Keyed by URL. A missing key reads as 0, and getProgress reports 100 for a file on disk
     * before looking here.
     */
    private final Map<String, Integer> progress = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Boolean> cancelled = new ConcurrentHashMap<String, Boolean>();

    public static synchronized DownloadMgr getAdAppMgr() {
        if (instance == null) {
            instance = new DownloadMgr();
        }
        return instance;
    }

    /**
     * Downloads may start on Wi-Fi, or on mobile data when the user has switched on mobile
     * downloads (SuperDataMan.SETTING_2G). Without a network they may not.
     */
    public static boolean downloadAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Ethernet counts like Wi-Fi; every other connected type depends on the switch, which is
        // off by default.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        return SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
    }

    /** Queues the audio of the article. */
    public void startListenDownload(Context context, ListenActicle acticle) {
        if (acticle != null) {
            startDownload(acticle.getMp3path());
        }
    }

    /** Percent downloaded of mp3path: 100 once the file exists, FAILED after a failure. */
    public int getProgress(String mp3path) {
        if (FileDownload.isExistFile(mp3path)) {
            return 100;
        }
        // A null path is not looked up, because ConcurrentHashMap rejects null keys.
        Integer p = mp3path == null ? null : progress.get(mp3path);
        return p == null ? 0 : p;
    }

    void startDownload(final String mp3path) {
        if (TextUtils.isEmpty(mp3path) || FileDownload.isExistFile(mp3path)) {
            return;
        }
        Integer p = progress.get(mp3path);
        // A value of 0-99 means queued or running, so a second start is ignored; FAILED or 100
        // with no file lets it run again.
        if (p != null && p >= 0 && p < 100) {
            return;
        }
        progress.put(mp3path, 0);
        // Clears a flag left from an earlier cancel, which would otherwise stop the new download
        // at once.
        cancelled.remove(mp3path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // One worker at a time per file, as they share the temporary file.
                synchronized (mp3path.intern()) {
                    download(mp3path);
                }
            }
        });
    }

    void cancel(String mp3path) {
        if (progress.containsKey(mp3path)) {
            cancelled.put(mp3path, true);
        }
        // Removing the entry makes getProgress report 0 at once, while the worker sees the flag at
        // its next read.
        progress.remove(mp3path);
    }

    void cancelAll() {
        for (String url : progress.keySet()) {
            cancelled.put(url, true);
        }
        progress.clear();
    }

    private void download(String mp3path) {
        File target = new File(FileDownload.getFile(mp3path));
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mp3path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            // -1 when the server sends no length; progress then stays at 0 until the end.
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read, so a cancel takes effect within one 8 KB buffer or
                    // one read timeout.
                    if (cancelled.containsKey(mp3path)) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Capped at 99 so that 100 comes only after the rename: 4,000,000 of
                        // 5,000,000 bytes gives 80.
                        progress.put(mp3path, (int) Math.min(99, done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // remove both tests and clears the flag, so the next start of this URL is not
            // cancelled.
            if (cancelled.remove(mp3path) != null) {
                temp.delete();
                return;
            }
            // An empty body is a failure too, as is a rename that cannot produce the target.
            if (done == 0 || !temp.renameTo(target)) {
                throw new java.io.IOException("empty file");
            }
            progress.put(mp3path, 100);
        } catch (Exception e) {
            temp.delete();
            // A cancelled download ends quietly, with no FAILED mark and no toast.
            if (cancelled.remove(mp3path) == null) {
                progress.put(mp3path, FAILED);
                ToastUtil.show("下载失败，请检查网络");
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
