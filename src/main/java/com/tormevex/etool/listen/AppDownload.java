/*
 * startDownload checks the URL, refuses a second start while AppDData reports a download running,
 * and deletes any old file. It then tries DownloadManager, and falls back to downloadPlainly when
 * the service is missing, external storage is unavailable or enqueue throws. The chosen path is
 * recorded in AppDData: downloadId for the system path, the downloading flag for the plain one.
 * isDownloading reads whichever applies, and isRunning is the status query behind the system path.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app file into the app's external "Download" files as "<name>.apk". The system
 * download service does it when there is one, showing its progress in a notification; otherwise
 * the file is fetched plainly on a worker thread, with a toast when it is done.
 */
public class AppDownload {

    private final Context context;
    private final AppDData data;

    public AppDownload(Activity activity, AppDData data) {
        // Only the application context is kept, because the worker thread may outlive the
        // activity.
        this.context = activity.getApplicationContext();
        this.data = data;
    }

    private File targetFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // Without external storage the file goes under the internal files' Download folder,
            // and startDownload then takes the plain path.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        // Characters not allowed in file names, and whitespace, become underscores: "My App: v2"
        // gives "My_App__v2.apk"; a null or empty name gives "app.apk".
        String name = TextUtils.isEmpty(data.name) ? "app" : data.name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return new File(dir, name + ".apk");
    }

    public void startDownload() {
        // A URL must start with "http"; null data, an empty URL or any other scheme gets a toast
        // and no download.
        if (data == null || TextUtils.isEmpty(data.url) || !data.url.startsWith("http")) {
            ToastUtil.show("下载地址无效");
            return;
        }
        if (data.isDownloading()) {
            ToastUtil.show("已在下载了，请稍后!");
            return;
        }
        File target = targetFile();
        // Removes a file left by an earlier download of the same name before either path writes
        // it.
        target.delete();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The system service is used only when the external directory exists, because its
        // destination must be a file there.
        if (manager != null && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.url));
            request.setTitle(data.name);
            request.setDescription("正在下载");
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(target));
            try {
                data.downloadId = manager.enqueue(request);
                ToastUtil.show("开始下载" + data.name);
                return;
            } catch (Exception e) {
                // Clearing the id keeps isDownloading from asking the system, and the plain path
                // is tried next.
                data.downloadId = -1;
            }
        }
        downloadPlainly(target);
    }

    private void downloadPlainly(final File target) {
        // Set before the thread starts, so a second tap right away is already refused by
        // isDownloading.
        data.downloading = true;
        ToastUtil.show("开始下载" + data.name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is written as "<name>.apk.tmp" and renamed only once complete, so the
                // target exists only as a full file.
                File temp = new File(target.getPath() + ".tmp");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(data.url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any status but 200 becomes an exception, so it ends in the failure toast.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("http " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (!temp.renameTo(target)) {
                        throw new java.io.IOException("rename");
                    }
                    ToastUtil.show(data.name + "下载完成：" + target.getPath());
                } catch (Exception e) {
                    // A partial temp file is removed on any failure, including a failed rename.
                    temp.delete();
                    ToastUtil.show(data.name + "下载失败，请检查网络");
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Cleared in every outcome, so a later startDownload is not refused.
                    data.downloading = false;
                }
            }
        }).start();
    }

    /** Whether the system download of id is still pending, running or paused. */
    static boolean isRunning(long id) {
        DownloadManager manager = (DownloadManager) AppContextHolder.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Finished and failed downloads count as not running, and so does an id the
                // service no longer knows.
                return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PAUSED;
            }
            return false;
        } catch (Exception e) {
            // A failing query is treated as not running.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
