/*
 * Caches remote videos on external storage, one file per URL named by its MD5 hash plus .mp4.
 * loadVideo and checkLoadVideo go through canDownload, which refuses when the finished file exists
 * or the static status map marks a download running. startDownloadVideo then marks the URL started
 * and runs a VideoDownloadTask. Its background step has VideoCacheHandler fetch into an
 * extension-less temporary file, resuming near its end, and rename that file to the .mp4 name once
 * the byte count matches; failures set the status back to stopped so a later call may retry.
 */
package com.tormevex.etool.video;

import android.os.AsyncTask;

import com.tormevex.etool.common.HttpClientUtil;
import com.tormevex.etool.common.LogUtil;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoDownloadMgr {
	/**
	 * Names are appended directly, so this base must end with a slash.
	 */
	private static final String VIDEO_BASE = "/sdcard/update/";
	public static final int DOWNLOAD_STATUS_START = 0;
	public static final int DOWNLOAD_STATUS_STOP = 1;
	/**
	 * Keyed by video URL; START marks a download under way, STOP a failed one that may be retried.
	 */
	private static Map<String, Integer> videoDownloadMap = new HashMap<String, Integer>();

	public static boolean isVideoExist(String videoPath) {
		videoPath = getVideoPath(videoPath);
		File f = new File(videoPath);
		return f.exists();
	}

	/**
	 * Takes the video URL, not a path: the result is VIDEO_BASE, then the MD5 hex of the URL, then
	 * .mp4.
	 */
	public static String getVideoPath(String videoPath) {
		String temp = Md5Util.md5(videoPath);
		String filePath = getFilePath(temp) + ".mp4";
		return filePath;
	}

	private static String getFilePath(String url) {
		return VIDEO_BASE + url;
	}
	
	public static void checkLoadVideo(final NativeVideoAd videoAd) {
		String videoUrl = videoAd.getVideoUrl();
		// Preloads only when nothing is cached or running and the ad's strategy asks for caching;
		// both callbacks just log.
		if(canDownload(videoUrl) && videoAd.getStrategy().isLoadCache()) {
			startDownloadVideo(videoUrl, new VideoLoadListener() {

				@Override
				public void load(String path, String videoUrl) {
					LogUtil.debug("pre load video success.");
					
				}

				@Override
				public void fail(String msg, String videoUrl) {
					LogUtil.debug("pre load video fail : " + msg);
					
				}});
		}
	}

	public static void loadVideo(String videoUrl, VideoLoadListener listener) {
		if (canDownload(videoUrl)) {
			startDownloadVideo(videoUrl, listener);
		}
	}

	private static boolean canDownload(String videoUrl) {
		if(isVideoExist(videoUrl)) {
			return false;
		} else {
			Integer status = videoDownloadMap.get(videoUrl);
			// Cases: finished file present gives false; no entry or STOP gives true; START gives
			// false.
			return status == null || status == DOWNLOAD_STATUS_STOP;
		}
	}

	private static void startDownloadVideo(final String videoUrl, final VideoLoadListener listener) {
		// Marked before the task runs, so a repeated call during the download is refused.
		videoDownloadMap.put(videoUrl, DOWNLOAD_STATUS_START);
		try {
			VideoDownloadTask task = new VideoDownloadTask(videoUrl, listener);
            HttpExecutor.execute(task, new Void[0]);
		} catch (Exception e) {
			LogUtil.error("fail to fetch data: ", e);
			videoDownloadMap.put(videoUrl, DOWNLOAD_STATUS_STOP);
		}
	}
	
	public static interface VideoLoadListener {
		public void load(String path, String videoUrl);
		public void fail(String msg, String videoUrl);
	}
	
	static class VideoDownloadTask extends AsyncTask<Void, Void, File> {
		private final String mUrl;
		/**
		 * Held weakly: if nothing else keeps the listener reachable when the download ends, no
		 * callback is made.
		 */
		private final WeakReference<VideoLoadListener> refer;
		
		public VideoDownloadTask(String videoUrl, VideoLoadListener listener) {
			this.mUrl = videoUrl;
			this.refer = new WeakReference<VideoLoadListener>(listener);
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				onCancelled();
			} else {
				VideoLoadListener listener = refer.get();
				if (listener != null) {
					if(result == null) {
						listener.fail("video download fail", mUrl);
					} else {
						listener.load(result.getAbsolutePath(), mUrl);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected File doInBackground(Void... params) {
			VideoCacheHandler handler = new VideoCacheHandler(mUrl);
			return handler.startCache();
		}
	}
	
	static class VideoCacheHandler {
		public static final int TIME_OUT = 10 * 1000;// 超时时间
		public static final String CONTENT_RANGES = "Content-Range";// 下载对应的参数
		public static final String ACCEPT_RANGES = "Accept-Ranges";
		public static final String RANGES = "RANGE";
		private String videoUrl;
		
		private long mContentSize;
		private String filePathTemp = null;
		private String finaFilePath = null;
		private InputStream in = null;
		
		public VideoCacheHandler (String videoUrl) {
			this.videoUrl = videoUrl;
		}
		
		/**
		 * Success leaves the status at START; the finished file then makes canDownload refuse
		 * anyway.
		 */
		public File startCache() {
			try {
				checkDownloadDir();
				File file = downloadFile();
				if (file != null) {
					// The returned File already names the .mp4 path; this rename is what makes
					// that file exist.
					defineFileName();
					return file;
				} else {
					videoDownloadMap.put(videoUrl, VideoDownloadMgr.DOWNLOAD_STATUS_STOP);
				}
			} catch (Exception e) {
				LogUtil.error("video download", e);
				videoDownloadMap.put(videoUrl, VideoDownloadMgr.DOWNLOAD_STATUS_STOP);
			}

			return null;
		}


		private void checkDownloadDir() {
			String base = getFilePath("");
			File baseDir = new File(base);
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
			
			String temp = Md5Util.md5(videoUrl);
			// The temporary name lacks .mp4, so a partial download never satisfies isVideoExist.
			filePathTemp = VideoDownloadMgr.getFilePath(temp);
			finaFilePath = VideoDownloadMgr.getFilePath(temp) + ".mp4";
		}

		private void defineFileName() {
			File f = new File(filePathTemp);
			if (f.exists()) {
				File newFile = new File(finaFilePath);
				f.renameTo(newFile);
			}
		}

		private File downloadFile() throws IOException {
			HttpGet get = new HttpGet(videoUrl);
			HttpClient httpClient = new DefaultHttpClient();
			HttpClientUtil.setTimeout(httpClient, TIME_OUT);
			int totalSize = 0;
			int rangeStart = 0;
			File f = new File(filePathTemp);
			// Example: a 1,000,000-byte temporary file gives rangeStart 1,000,000 − 262,144 =
			// 737,856; a missing or small one gives 0.
			if (f.exists()) {
				rangeStart = Math.max(0, (int) f.length() - (1024 * 256)); // 往回挪256k
			}
			get.setHeader(RANGES, "bytes=" + rangeStart + "-");
			HttpResponse response = null;
			File resultFile = null;
			response = httpClient.execute(get);
			// getContentLength is negative when the length is unknown, and such a download then
			// fails the final size check.
			mContentSize = response.getEntity().getContentLength();
			// On a 206 reply the body starts at rangeStart, so the expected total grows by it and
			// writing resumes there; otherwise writing starts at offset 0.
			if (supportBreakPointDownload(response)) {
				mContentSize += rangeStart;
				totalSize = rangeStart;
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200 || statusCode == 206) {
				resultFile = new File(finaFilePath);
				// If the .mp4 already exists it is returned without reading the body.
				if (!resultFile.exists()) {
					RandomAccessFile rw = null;
					try {
						rw = new RandomAccessFile(filePathTemp, "rw");
						rw.seek(totalSize);
						in = response.getEntity().getContent();
						byte[] bytes = new byte[1024 * 4];
						int n = in.read(bytes);
						long last = System.currentTimeMillis();
						while (n > 0) {
							totalSize += n;
							rw.write(bytes, 0, n);
							long curr = System.currentTimeMillis();
							if ((curr - last) > 500) {
								last = curr;
							}
							n = in.read(bytes);
						}
					} finally {
						rw.close();
					}

					// Example: rangeStart 737,856 and a 500,000-byte body expect 1,237,856 bytes;
					// any other total returns null and leaves the temporary file for a later
					// resume.
					if (mContentSize - totalSize != 0) {
						rw.close();
						resultFile = null;
					} else {
						rw.close();
					}
				}

			}
			return resultFile;
		}

		/**
		 * The result follows the status alone: 206 gives true, anything else false.
		 */
		public boolean supportBreakPointDownload(HttpResponse httpResponse) {
			Header acceptRange = httpResponse.getFirstHeader(ACCEPT_RANGES);
			Header range = httpResponse.getFirstHeader(CONTENT_RANGES);
			// A 200 reply carries the whole body, so only a 206 reply counts as a resumed range.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
				return false;
			}
			if (((acceptRange != null && acceptRange.getValue() != null && acceptRange.getValue().equalsIgnoreCase("bytes")) || (range != null && range.getValue() != null && !range.getValue().startsWith("bytes"))) || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
				return true;
			}
			return false;
		}

	}
}
