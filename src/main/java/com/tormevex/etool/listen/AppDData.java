/*
 * Shared state between a caller and AppDownload: the file's URL and name, plus which download path
 * is running it.
 */
package com.tormevex.etool.listen;

/**
 * An app file to download (an update or a partner app): its URL, its name, and the state of its
 * download once AppDownload has started it.
 */
public class AppDData {

    final String url;
    final String name;
    /** Id of the system download, or -1 when the file is fetched by the app itself. */
    long downloadId = -1;
    /**
     * volatile because the plain download's worker thread clears it while the UI thread reads it.
     */
    volatile boolean downloading;

    public AppDData(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public boolean isDownloading() {
        if (downloadId >= 0) {
            return AppDownload.isRunning(downloadId);
        }
        return downloading;
    }
}
