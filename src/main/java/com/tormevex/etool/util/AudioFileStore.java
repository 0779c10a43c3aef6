/*
 * All copies go into an "audio" folder under the app's external files directory, or under its
 * internal one when external storage is unavailable. Names are derived from Md5Util.md5 of the key
 * or the take, so the same input always maps to the same file. Both entry points hand the transfer
 * to copy.
 */
package com.tormevex.etool.util;

import android.content.Context;
import android.util.Log;

import com.tormevex.etool.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps copies of recordings. The recorder writes every take to the same file, so a take that is
 * to be played back later is copied here first: saveAudio under a key (a new take for the same key
 * replaces the old one), resolveAudio/getCachedUrl under a name of its own (the same take gives
 * the same copy). Each returns the copy's path, or null when the file could not be copied.
 */
public class AudioFileStore {

	/**
	 * Calls mkdirs on every use, so the folder exists even if it was deleted; an existing folder
	 * simply makes mkdirs return false.
	 */
	private static File dir() {
		Context context = AppContextHolder.getContext();
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "audio");
		dir.mkdirs();
		return dir;
	}

	/** Copies the recording at srcPath to the copy kept for key. */
	public static String saveAudio(String srcPath, String key) {
		if (srcPath == null || key == null) {
			return null;
		}
		// Example: key "lesson3" with srcPath ".../rec.aac" gives "audio_" +
		// Md5Util.md5("lesson3") + ".aac"; saving again under that key overwrites that file.
		return copy(new File(srcPath), "audio_" + Md5Util.md5(key) + extension(srcPath));
	}

	/** Copies the recording at path to a copy of its own, named after the take (path, size, time). */
	public static String resolveAudio(String path) {
		if (path == null) {
			return null;
		}
		File src = new File(path);
		// Length and modification time make a new recording at the same path a different take, so
		// it gets a new file and an older copy is kept.
		String take = path + "#" + src.length() + "#" + src.lastModified();
		return copy(src, "take_" + Md5Util.md5(take) + extension(path));
	}

	public static String getCachedUrl(String path) {
		return resolveAudio(path);
	}

	/**
	 * A dot counts only after the last slash: "/a.b/file" gives "" and "/a/rec.m4a" gives ".m4a".
	 */
	private static String extension(String path) {
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "";
	}

	private static String copy(File src, String name) {
		if (!src.isFile()) {
			return null;
		}
		File dest = new File(dir(), name);
		// If the source already is the stored copy, opening it for output would truncate it before
		// it is read, so its path is returned as it is.
		if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
			return dest.getAbsolutePath();
		}
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return dest.getAbsolutePath();
		} catch (IOException e) {
			Log.w("AudioFileStore", e);
			// Removes the partly written file so that no truncated copy is left under that name.
			dest.delete();
			return null;
		}
	}
}
