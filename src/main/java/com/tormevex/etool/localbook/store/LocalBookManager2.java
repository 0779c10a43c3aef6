/*
 * Keeps lists of local book file paths, stored as JSON arrays in preferences through the inherited
 * getPref and savePref, and mirrors additions and removals into LocalBookDao records. getInstance
 * lazily builds one shared instance and loads each list from its preference key. The add methods
 * check the DAO for an existing record before inserting, and they take the title from the file
 * name. createBook picks a book type by file suffix. openBook either reports an unsupported file,
 * hands EPUB files to LocalBookManager's parser, or returns the created book through the callback.
 */
package com.tormevex.etool.localbook.store;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalBookManager2 extends SuperDataMan {
    /**
     * The shared instance is created on the first getInstance call.
     */
    private static LocalBookManager2 instance;
    public static final String TXT_SUFFIX    = ".txt";
    public static final String EPUB_SUFFIX   = ".epub";
    public static final String HTML_SUFFIX   = ".html";
    public static final String HTM_SUFFIX    = ".htm";

    /**
     * Paths in the user's local book list, stored under the key local_book.
     */
    private List<String> bookPaths;

    /**
     * Paths recorded by addLoadedPaths, stored under the key local_book_loaded.
     */
    private List<String> loadedPaths;

    /**
     * After getInstance, this holds the list read from local_book_share_temp, not the one from
     * local_book_share.
     */
    private List<String> sharePaths;

    private List<String> loadedSharePaths;

    /**
     * Starts every list empty so a freshly constructed instance works before any load; each load
     * method later replaces its list.
     */
    public LocalBookManager2() {
        bookPaths = new ArrayList<>();
        loadedPaths = new ArrayList<>();
        sharePaths = new ArrayList<>();
        loadedSharePaths = new ArrayList<>();
    }

    public static LocalBookManager2 getInstance() {
        if (instance == null) {
            instance = new LocalBookManager2();
            instance.loadBookPaths();
            instance.loadLoadedPaths();
            instance.loadSharePaths();
            instance.loadLoadedSharePaths();

            // These two loads run after the share loads and overwrite sharePaths and
            // loadedSharePaths, so the temp keys decide what those lists hold.
            instance.loadShareTempPaths();
            instance.loadLoadedShareTempPaths();
        }
        return instance;
    }

    public void loadBookPaths() {
        String pref = getPref("local_book", "[]");
        // Gson parses the stored JSON array into a raw List of strings; the default "[]" gives an
        // empty list.
        bookPaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);
    }

    public void loadLoadedPaths() {
        String pref = getPref("local_book_loaded", "[]");
        loadedPaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);
    }

    public void loadSharePaths() {
        String pref = getPref("local_book_share", "[]");
        sharePaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);
    }

    public void loadLoadedSharePaths() {
        String pref = getPref("local_book_loaded_share", "[]");
        loadedSharePaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);
    }

    public void loadShareTempPaths() {
        String pref = getPref("local_book_share_temp", "[]");
        sharePaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);
    }

    public void loadLoadedShareTempPaths() {
        String pref = getPref("local_book_loaded_share_temp", "[]");
        loadedSharePaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);
    }

    /**
     * If the path is listed, it is removed and its DAO record deleted; otherwise it is added and a
     * record inserted. The title is the text between the last slash and the last dot, so
     * /sdcard/books/novel.txt gives novel. The path must have a dot after its last slash, or
     * substring throws.
     */
    public void toggleBook(String path) {
        BookEntry book = new BookEntry();

        if (bookPaths.contains(path)) {
            bookPaths.remove(path);
            book.setLocalPath2(path);
            book.setTitle(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
            book.setMainImage("");

            LocalBookDao.getInstance().deleteLocalBook(book);
        } else {
            bookPaths.add(path);
            book.setLocalPath2(path);
            book.setTitle(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
            book.setMainImage("");

            LocalBookDao.getInstance().insertLocalBook(book);
        }
        // Only bookPaths is persisted here; the DAO change has already been made above.
        savePref("local_book", GsonHolder.getInstance().getGson().toJson(bookPaths));
    }

    /**
     * Adds only when the DAO has no record for the path. Unlike toggleBook, it does not save
     * bookPaths to preferences.
     */
    public void addBook(BookEntry book) {
        String localPath = book.getLocalPath();
        if(LocalBookDao.getInstance().findLocalBook(localPath) == null){
            bookPaths.add(book.getLocalPath());
            book.setTitle(localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf(".")));
            LocalBookDao.getInstance().insertLocalBook(book);
        }
    }

    /**
     * Inserts a DAO record only and leaves bookPaths unchanged.
     */
    public void addBookRecord(String path) {
        if(LocalBookDao.getInstance().findLocalBook(path) == null){
            BookEntry book = new BookEntry();
            book.setLocalPath2(path);
            book.setTitle(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
            book.setMainImage("");
            LocalBookDao.getInstance().insertLocalBook(book);
        }
    }

    /**
     * Checks and inserts against the share records instead of the local book records.
     */
    public void addShareBook(BookEntry book) {
        String localPath = book.getLocalPath();
        if(LocalBookDao.getInstance().findLocalShareBook(localPath) == null){
            sharePaths.add(book.getLocalPath());
            book.setTitle(localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf(".")));
            LocalBookDao.getInstance().insertLocalShareBook(book);
        }
    }

    public void addShareBooks(List<BookEntry> books){
        for(BookEntry book: books){
            addShareBook(book);
        }
    }

    /**
     * Looks up the share records but inserts into the share temp records. An empty author or
     * description becomes the placeholder 暂无, and an empty or null main image becomes an empty
     * string.
     */
    public void addScannedBook(BookEntry book){
        String localPath = book.getLocalPath();
        if(LocalBookDao.getInstance().findLocalShareBook(localPath) == null){
            sharePaths.add(book.getLocalPath());
            book.setTitle(localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf(".")));
            if(TextUtils.isEmpty(book.getAuthor())){
                book.setAuthor("暂无");
            }

            if(TextUtils.isEmpty(book.getDescription())){
                book.setDescription("暂无");
            }

            if(TextUtils.isEmpty(book.getMainImage())){
                book.setMainImage("");
            }
            LocalBookDao.getInstance().insertShareTempBook(book);
        }
    }

    /**
     * Inserts a share temp record with no existence check, unlike addScannedBook.
     */
    public void addDefaultBook(String path){
        BookEntry book = new BookEntry();

        book.setLocalPath2(path);
        book.setTitle(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
        book.setAuthor("暂无");
        book.setDescription("暂无");

        book.setMainImage("");

        LocalBookDao.getInstance().insertShareTempBook(book);
    }

    /**
     * Re-reads local_book before toggling, so the change applies to the stored list rather than
     * the in-memory one. No DAO record is touched.
     */
    public void toggleBookPath(String path){
        String pref = getPref("local_book", "[]");
        bookPaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);

        if (bookPaths.contains(path)) {
            bookPaths.remove(path);
        } else {
            bookPaths.add(path);
        }
        savePref("local_book", GsonHolder.getInstance().getGson().toJson(bookPaths));
    }

    /**
     * Re-reads the stored list, adds the path only if it is absent, then saves, so this method
     * never adds a duplicate.
     */
    public void addBookPath(String path){
        String pref = getPref("local_book", "[]");
        bookPaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);

        if (!bookPaths.contains(path)) {
            bookPaths.add(path);
        }
        savePref("local_book", GsonHolder.getInstance().getGson().toJson(bookPaths));
    }

    /**
     * Works the same way as addBookPath, but on the local_book_share key.
     */
    public void addSharePath(String path){
        String pref = getPref("local_book_share", "[]");
        sharePaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);

        if (!sharePaths.contains(path)) {
            sharePaths.add(path);
        }
        savePref("local_book_share", GsonHolder.getInstance().getGson().toJson(sharePaths));
    }

    /**
     * Reloads from preferences on every call, which also replaces the in-memory bookPaths.
     */
    public boolean isBookAdded(String path) {
        String pref = getPref("local_book", "[]");
        bookPaths = GsonHolder.getInstance().getGson().fromJson(pref, List.class);

        if(bookPaths == null || bookPaths.isEmpty()){
            return false;
        }
        return bookPaths.contains(path);
    }

    /**
     * Appends without removing duplicates, then saves the whole list.
     */
    public void addLoadedPaths(List<String> paths) {
        loadedPaths.addAll(paths);

        savePref("local_book_loaded", GsonHolder.getInstance().getGson().toJson(loadedPaths));
    }

    /**
     * When the DAO has no record, this drops the path from the in-memory list only; preferences
     * are not rewritten here.
     */
    public boolean checkBookExists(String path) {
        BookEntry book = LocalBookDao.getInstance().findLocalBook(path);

        if (book == null) {
            if (bookPaths.contains(path)) {
                bookPaths.remove(path);
            }
            return false;
        }
        return true;
    }

    /**
     * Saved under its own key; nothing in this class reads it back.
     */
    public void saveRecentScan(List<String> pre) {
        savePref("recent_scan_local_book", GsonHolder.getInstance().getGson().toJson(pre));
    }

    /**
     * The suffix check ignores case because the name is lowercased, so Book.EPUB counts. A missing
     * file is unsupported whatever its name.
     */
    public boolean isSupportedFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(TXT_SUFFIX)
                || fileName.endsWith(EPUB_SUFFIX)
                || fileName.endsWith(HTML_SUFFIX)
                || fileName.endsWith(HTM_SUFFIX);
    }

    /**
     * Returns null for a missing file or an unknown suffix. setLocalPath runs after the type is
     * chosen, so for a TxtBook it also counts characters and builds the page entries.
     */
    public BookEntry createBook(String filePath) {
        File file = new File(filePath);
        BookEntry book = null;
        if (file.exists()) {
            String fileName = file.getName().toLowerCase();

            if (fileName.endsWith(TXT_SUFFIX)) {
                book = new TxtBook();
            } else if (fileName.endsWith(EPUB_SUFFIX)) {
                book = new BookInfo2();
            } else if(fileName.endsWith(HTML_SUFFIX)){
                book = new TextBookEntry();
            } else if(fileName.endsWith(HTM_SUFFIX)){
                book = new TextBookEntry();
            }
        }
        if (book != null) {
            book.setLocalPath(filePath);
        }
        return book;
    }

    /**
     * A null book gives code 400 and the unsupported message. An EPUB path goes to
     * LocalBookManager.parseEpub together with the callback. Any other type gets the default
     * result, code 200, along with the book.
     */
    public void openBook(String path, OpenCallback callback) {
        BookEntry book = createBook(path);

        OpenResult result = new OpenResult();
        if (book == null) {
            result.setCode(400);
            result.setMessage(OpenResult.MSG_UNSUPPORTED);
            callback.onResult(result, null);
        } else if (book instanceof BookInfo2) {
            LocalBookManager.getInstance().parseEpub(path, callback);
        } else {
            callback.onResult(result, book);
        }
    }
}
