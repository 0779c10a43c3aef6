/*
 * All reads go through readText, which loads the whole file, picks its encoding with
 * CharsetDetector, strips a leading byte-order mark and keeps the result in three static fields. A
 * later call for the same absolute path with the same modification time returns the kept text, so
 * countChars and repeated readHtmlRange calls on one book do not read the disk again. Only one
 * file is kept; reading another replaces it.
 */
package com.tormevex.etool.localbook.store;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads local book files as text in their own encoding (see CharsetDetector). The text of the last
 * file read is kept, so paging through one .txt book reads it from disk once.
 */
public class BookTextReader {

    private static String cachedPath;
    private static long cachedModified;
    private static String cachedText;

    /** The number of characters in the file, 0 when it cannot be read. */
    public static long countChars(File file) {
        // Counts UTF-16 chars of the decoded text, not bytes.
        return readText(file).length();
    }

    /**
     * The characters from startChar up to endChar of a plain-text file as HTML: markup characters
     * escaped and line breaks turned into <br/>. Out-of-range bounds are clipped.
     */
    public static String readHtmlRange(String path, int startChar, int endChar) {
        String text = readText(new File(path));
        // Example: for a 100-character text, the range -5..500 becomes 0..100, and 80..20 becomes
        // 80..80, an empty result.
        int start = Math.max(0, Math.min(startChar, text.length()));
        int end = Math.max(start, Math.min(endChar, text.length()));
        String part = text.substring(start, end);
        StringBuilder sb = new StringBuilder(part.length() + 64);
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            // Carriage returns are dropped so "\r\n" gives one break: "a<b\r\nc" becomes
            // "a&lt;b<br/>c".
            case '\r':
                break;
            case '\n':
                sb.append("<br/>");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The whole file as text without a byte-order mark, or "" when it cannot be read. */
    public static synchronized String readText(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        String path = file.getAbsolutePath();
        // The modification time is compared too, so a file rewritten at the same path is read
        // again.
        if (path.equals(cachedPath) && file.lastModified() == cachedModified && cachedText != null) {
            return cachedText;
        }
        byte[] bytes;
        try {
            bytes = readBytes(file);
        } catch (IOException e) {
            return "";
        }
        // Here the detector sees the whole file, not a 64 KB sample.
        int charset = new CharsetDetector().detect(bytes, bytes.length);
        String text = new String(bytes, Charset.forName(CharsetDetector.CHARSETS[charset]));
        // A UTF-8 byte-order mark decodes to U+FEFF, and Java's UTF-16LE and UTF-16BE decoders
        // keep it as well, so it is removed here.
        if (!TextUtils.isEmpty(text) && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        cachedPath = path;
        cachedModified = file.lastModified();
        cachedText = text;
        return text;
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized to the file up front, at least 32 bytes, so the buffer rarely has to grow.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
