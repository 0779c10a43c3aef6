/*
 * Extracts zip archives with ZipInputStream, writing each entry under a target directory; the
 * single-argument overloads use the archive's own folder. Every overload leads into unzip(File,
 * File), which streams the entries one at a time through extractEntries. An entry whose resolved
 * path falls outside the target directory is skipped. Missing parent folders are created
 * recursively, and file entries are copied in 1024-byte chunks.
 */
package com.tormevex.etool.localbook.store;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZipUtil 解压工具
 */
public class ZipUtils {
    public static final String ZIP_SUFFIX = ".zip";
    private static final String EMPTY_STRING = "";

    private static final int BUFFER_SIZE = 1024;
    private static final String SEPARATOR = File.separator;

    /**
     * zip解压到zip文件所在目录
     *
     * @param zipPath zip路径
     * @throws IOException IO异常
     */
    public static void unzip(String zipPath) throws IOException {
        unzip(new File(zipPath));
    }

    /**
     * zip解压到zip文件所在目录
     *
     * @param zipFile zip文件
     * @throws IOException IO异常
     */
    public static void unzip(File zipFile) throws IOException {
        unzip(zipFile, zipFile.getParent());
    }

    /**
     * zip文件解压
     *
     * @param zipFile zip文件
     * @param descDir 目标目录
     */
    public static void unzip(File zipFile, File descDir) throws IOException {
        // CheckedInputStream updates a CRC32 over the raw archive bytes as they are read.
        CheckedInputStream checkedInputStream = new CheckedInputStream(new FileInputStream(zipFile), new CRC32());
        ZipInputStream zipInputStream = new ZipInputStream(checkedInputStream);

        extractEntries(descDir, zipInputStream);

        // Closing the zip stream also closes the wrapped file stream.
        zipInputStream.close();
    }

    /**
     * zip解压
     *
     * @param zipFile  zip文件
     * @param descPath 目标文件路径
     * @throws IOException IO异常
     */
    public static void unzip(File zipFile, String descPath) throws IOException {
        unzip(zipFile, new File(descPath));
    }

    /**
     * zip解压
     *
     * @param zipPath  zip文件
     * @param descPath 目标文件路径
     * @throws IOException IO异常
     */
    public static void unzip(String zipPath, String descPath) throws IOException {
        unzip(new File(zipPath), descPath);
    }

    private static void extractEntries(File descDir, ZipInputStream zipInputStream) throws IOException {
        ZipEntry zipEntry;
        String name;
        File targetFile;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            name = zipEntry.getName();
            // The entry name is joined onto the target path as given, so a name containing .. can
            // resolve outside it; the check below catches that.
            targetFile = new File(descDir.getPath() + File.separator + name);
            // 跳过指向目标目录之外的条目
            String canonicalDir = descDir.getCanonicalPath() + File.separator;
            // Comparing canonical paths with a trailing separator rejects both ../ escapes and
            // sibling folders that share a prefix. With target /data/book, the entry ../bookX/a
            // resolves to /data/bookX/a, which does not start with /data/book/.
            if (!targetFile.getCanonicalPath().startsWith(canonicalDir)) {
                zipInputStream.closeEntry();
                continue;
            }
            // Parents are created before the entry because a zip archive need not list a directory
            // before the files inside it.
            ensureParentDir(targetFile);
            if (zipEntry.isDirectory()) {
                targetFile.mkdirs();
            } else {
                writeEntry(targetFile, zipInputStream);
            }
            zipInputStream.closeEntry();
        }
    }

    private static void ensureParentDir(File targetFile) {
        File parent = targetFile.getParentFile();
        if (!parent.exists()) {
            // Recurses up to the first existing ancestor, then creates the folders top-down as the
            // calls return.
            ensureParentDir(parent);
            parent.mkdir();
        }
    }

    private static void writeEntry(File targetFile, ZipInputStream zipInputStream) throws IOException {
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
        int byteCount;
        final byte[] BUFFER = new byte[BUFFER_SIZE];
        // read returns -1 at the end of the current entry, not at the end of the archive, so this
        // loop copies exactly one entry.
        while ((byteCount = zipInputStream.read(BUFFER, 0, BUFFER_SIZE)) != -1) {
            bufferedOutputStream.write(BUFFER, 0, byteCount);
        }
        // Only the output is closed; the zip stream stays open for the next entry.
        bufferedOutputStream.close();
    }
}
