/*
 * Console demo that detects a file's charset with CharsetDetector and then prints the file's text
 * decoded in that charset.
 */
package com.tormevex.etool.localbook.store;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class EncodingDemo {
    public static void runDemo(String[] args) {
        String path = "E:/PWCP_ANM_ARQC_S99_EAIR_ANM_L88_P9_20100126150002424.xml";
        String charset = detectCharset(path);
        System.out.println(charset);
        printFile(path, charset);
    }

    public static String detectCharset(String filename) {
        CharsetDetector cd = new CharsetDetector();
        // detect returns an index into CharsetDetector.CHARSETS, and the charset name is taken
        // from that array.
        return CharsetDetector.CHARSETS[cd.detect(new File(filename))];
    }

    public static void printFile(String filename, String encoding) {
        try {
            String charset = encoding;
            // A null or empty charset falls back to "UTF8", a name InputStreamReader accepts for
            // UTF-8.
            if (encoding == null || "".equals(encoding))
                charset = "UTF8";
            InputStreamReader read = new InputStreamReader(new FileInputStream(
                    filename), charset);
            BufferedReader bReadr = new BufferedReader(read);

            int i = 1;
            String line = "";
            // Printing stops at end of file or at the first empty or whitespace-only line, so
            // nothing after a blank line is shown.
            while (((line = bReadr.readLine()) != null)
                    && (!line.trim().equals(""))) {
                // drop the first character of the first line
                if (i == 1) {
                    line = line.substring(1);
                    i++;
                }
                System.out.println(line);
            }
            bReadr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
