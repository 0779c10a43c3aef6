/*
 * Maps each audio URL to a fixed file in a "listen_download" folder, judges a download finished by
 * that file being non-empty, and hands starting and cancelling downloads to DownloadMgr. getFile
 * is the one place that builds the path, so the download, existence check and deletion all agree
 * on the same file.
 */
package com.tormevex.etool.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.util.Md5Util;

import java.io.File;

/**
 * Where downloaded listening audio lives: one file per audio URL in the app's external files
 * (internal files when there is no external storage), named after the URL's MD5.
 */
public class FileDownload {

    private static final String DIR = "listen_download";

    static File getDir() {
        Context context = AppContextHolder.getContext();
        // External files dir can be null when external storage is unavailable; internal files dir
        // is the fallback.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, DIR);
        // The folder is created on first use, so callers can write into the returned directory
        // straight away.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The path the audio of mp3path is (or will be) saved to. */
    public static String getFile(String mp3path) {
        // String.valueOf turns a null URL into "null", so even null gets a name instead of
        // throwing.
        String name = Md5Util.md5(String.valueOf(mp3path));
        String ext = ".mp3";
        if (mp3path != null) {
            int dot = mp3path.lastIndexOf('.');
            int slash = mp3path.lastIndexOf('/');
            if (dot > slash && mp3path.length() - dot <= 5) {
                ext = mp3path.substring(dot);
            }
        }
        return new File(getDir(), name + ext).getAbsolutePath();
    }

    /** Whether the audio of mp3path has been downloaded completely. */
    public static boolean isExistFile(String mp3path) {
        if (TextUtils.isEmpty(mp3path)) {
            return false;
        }
        File f = new File(getFile(mp3path));
        // An empty file counts as not downloaded, so a zero-length leftover is not treated as
        // playable.
        return f.exists() && f.length() > 0;
    }

    /** Queues the download of mp3path. */
    public static void toDownload(String mp3path) {
        DownloadMgr.getAdAppMgr().startDownload(mp3path);
    }

    /** Deletes the downloaded audio of mp3path, stopping its download if one is running. */
    public static void removeLisstenFile(String mp3path) {
        if (TextUtils.isEmpty(mp3path)) {
            return;
        }
        // The download is cancelled before the file is deleted.
        DownloadMgr.getAdAppMgr().cancel(mp3path);
        new File(getFile(mp3path)).delete();
    }

    /** Deletes every downloaded audio file, stopping the running downloads. */
    public static void removeLisstenFiles() {
        DownloadMgr.getAdAppMgr().cancelAll();
        // listFiles returns null when the folder cannot be listed, which leaves nothing to delete.
        File[] files = getDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
