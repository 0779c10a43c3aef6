/*
 * Keeps two JSON files per Article under cacheDir, both named from the article id: a full one, and
 * a _simple one written while the lesson list is swapped for an empty one. saveRecord writes both
 * through Gson. loadRecord and loadSimpleRecord each read one file back by id, returning null when
 * the file is absent or fails to parse. The static path helpers work without an instance.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.book.data.FileUtil;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that stores article records as JSON files in a cache directory on external storage.
 */
public class PeiyinCacheManager extends SuperDataMan {

    private static PeiyinCacheManager instance;
    /**
     * Built once, when the class loads, from the external storage root at that moment.
     */
    public final static String cacheDir = android.os.Environment.getExternalStorageDirectory() + "/calmetra/diandu/cache";

    private PeiyinCacheManager() {
    }

    /**
     * Creates the directory and any missing parents. Every record read and write calls it first,
     * so a missing folder does not stop the file work.
     */
    private void ensureCacheDir() {
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * The key is appended to cacheDir as-is, so it must include any prefix and extension, for
     * example diandu_12.txt.
     */
    public static boolean cacheFileExists(String key) {
        String path = cacheDir + "/" + key;
        File file = new File(path);
        return file.exists();
    }

    public static String getCachePath(String key) {
        return cacheDir + "/" + key;
    }

    public void saveRecord(Article article) {
        ensureCacheDir();
        // For article id 12 this is diandu_12.txt, the file that loadRecord reads for id 12.
        String path = getCachePath("diandu_" + article.getId() + ".txt");

        String paragraphsJson = GsonHolder.getInstance().getGson().toJson(article);
        FileUtil.writeFileString(paragraphsJson, path);

        String simplePath = getCachePath("diandu_" + article.getId() + "_simple.txt");

        // the simple record is written without its lessons
        List<Lesson> lessons = article.getLessons();
        article.setLessons(new ArrayList<Lesson>());
        String articleJson = GsonHolder.getInstance().getGson().toJson(article);
        // Putting the lessons back right after toJson leaves the caller's article as it was before
        // the call.
        article.setLessons(lessons);
        FileUtil.writeFileString(articleJson, simplePath);
    }

    /**
     * Reads diandu_<id>_simple.txt. Returns null when the file is missing or when Gson throws on
     * its content.
     */
    public Article loadSimpleRecord(String lessonId) {
        ensureCacheDir();
        Article record = null;
        String path = getCachePath("diandu_" + lessonId + "_simple.txt");
        File file = new File(path);
        if (!file.exists()) {
            return record;
        }

        String text = FileUtil.getStrByFile(path);
        try {
            record = GsonHolder.getInstance().getGson().fromJson(text, Article.class);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    /**
     * Same as loadSimpleRecord, but reads the full file that still contains the lessons.
     */
    public Article loadRecord(String lessonId) {
        ensureCacheDir();
        Article record = null;
        String path = getCachePath("diandu_" + lessonId + ".txt");
        File file = new File(path);
        if (!file.exists()) {
            return record;
        }

        String text = FileUtil.getStrByFile(path);
        try {
            record = GsonHolder.getInstance().getGson().fromJson(text, Article.class);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PeiyinCacheManager getInstance() {
        if (instance == null) {
            instance = new PeiyinCacheManager();
        }
        return instance;
    }
}
