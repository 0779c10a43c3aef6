/*
 * detect(File) reads at most the first 64 KB and returns UTF-8 when the file cannot be read.
 * detect(bytes, length) checks for a byte-order mark, then whether every byte fits the UTF-8
 * pattern, and returns GBK otherwise.
 */
package com.tormevex.etool.localbook.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Guesses the encoding of a text file: a byte-order mark names it, bytes that are all valid UTF-8
 * mean UTF-8, anything else is taken as GBK, the usual encoding of Chinese .txt books.
 * detect returns an index into CHARSETS.
 */
public class CharsetDetector {
    /**
     * Order matters: the index constants below point into this array, and BookTextReader looks up
     * the charset name by the detected index.
     */
    public static final String[] CHARSETS = {"UTF-8", "GBK", "UTF-16LE", "UTF-16BE"};
    public static final int UTF8 = 0;
    public static final int GBK = 1;
    public static final int UTF16LE = 2;
    public static final int UTF16BE = 3;

    /** Bytes looked at; a multi-byte character cut at the end of the sample still counts as UTF-8. */
    private static final int SAMPLE_SIZE = 64 * 1024;

    public int detect(File file) {
        byte[] head = new byte[SAMPLE_SIZE];
        int length = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int n;
            // Loops because one read may return fewer bytes than asked; it stops when the sample
            // is full or the file ends.
            while (length < head.length && (n = in.read(head, length, head.length - length)) > 0) {
                length += n;
            }
        } catch (IOException e) {
            return UTF8;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return detect(head, length);
    }

    public int detect(byte[] bytes, int length) {
        // A byte-order mark decides the encoding before the content is examined.
        if (length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
            return UTF8;
        }
        if (length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
            return UTF16LE;
        }
        if (length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
            return UTF16BE;
        }
        return isUtf8(bytes, length) ? UTF8 : GBK;
    }

    private static boolean isUtf8(byte[] bytes, int length) {
        int i = 0;
        while (i < length) {
            int b = bytes[i] & 0xff;
            int follow;
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return false;
            }
            for (int k = 1; k <= follow; k++) {
                if (i + k >= length) {
                    // cut at the end of the sample
                    return true;
                }
                // Each continuation byte must have the form 10xxxxxx. Example: E4 B8 AD passes; D6
                // D0 fails here, because D6 asks for one continuation and D0 & 0xC0 is 0xC0, so
                // the text is taken as GBK.
                if ((bytes[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }
}
