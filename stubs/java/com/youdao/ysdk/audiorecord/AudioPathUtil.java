/* Stand-in for the Youdao YSDK, which no registry serves: only its recorder, which records through android.media.MediaRecorder. */
package com.youdao.ysdk.audiorecord;

import android.content.Context;

import com.youdao.ysdk.YSDK;

import java.io.File;

/**
 * Where recordings are written.
 */
public class AudioPathUtil {

    private static final String FILE_NAME = "ysdk_record.m4a";

    /** The one recording file, in the app's cache folder (the system temp folder before YSDK.init). */
    public static String getPath() {
        Context context = YSDK.getContext();
        File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, FILE_NAME).getAbsolutePath();
    }
}
