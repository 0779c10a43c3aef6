/*
 * Caches each sentence's audio in the cache folder's followread directory, naming the file by the
 * MD5 of its url, so a url is fetched at most once while its file survives. A cache hit calls the
 * listener at once on the caller's thread. A miss queues the download on one background thread,
 * which runs downloads one at a time, and posts the outcome to the main thread. Bytes go to a
 * .part file that is renamed only when complete, so a file under the final name is a finished
 * download.
 */
package com.tormevex.etool.readfollow;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the audio of a sentence into the app's cache (once per url) and hands back the local
 * file; the listener is called on the main thread, with the url as the id.
 */
public class FollowReadDownloadMgr {

	public interface AudioLoadListener {
		void load(String localPath, String id);

		void fail(String reason, String id);
	}

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void loadVideo(final String url, final AudioLoadListener listener) {
		if (TextUtils.isEmpty(url)) {
			// This failure is reported synchronously, with the null or empty url as the id.
			listener.fail("no audio", url);
			return;
		}
		final File file = new File(new File(AppContextHolder.getContext().getCacheDir(), "followread"), Md5Util.md5(url) + ".mp3");
		// An empty file counts as missing and is fetched again.
		if (file.exists() && file.length() > 0) {
			listener.load(file.getAbsolutePath(), url);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String reason = null;
				try {
					download(url, file);
				} catch (Exception e) {
					// Leaves nothing under the final name, so the next call for this url retries
					// the download.
					file.delete();
					// String.valueOf keeps the reason non-null even for an exception without a
					// message, because a null reason is what signals success below.
					reason = String.valueOf(e.getMessage());
				}
				final String why = reason;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (why == null) {
							listener.load(file.getAbsolutePath(), url);
						} else {
							listener.fail(why, url);
						}
					}
				});
			}
		});
	}

	private static void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// Error pages are never saved as audio.
			if (conn.getResponseCode() != 200) {
				throw new Exception("http " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// Only a body read to its end reaches the final name.
		if (!part.renameTo(file)) {
			throw new Exception("cannot save audio");
		}
	}
}
