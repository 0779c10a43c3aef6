/*
 * Keeps the book reader's local data and fetches it from the book service. Small state (read-book
 * ids, per-book reading position and language, bookmarks, cached index and mall lists) goes
 * through getPref/savePref as JSON, under keys built from a prefix and an id. Whole books and
 * chapter texts are written as files under BOOK_PATH. Each pull, query and list method builds a
 * request and gives handle a converter that parses the JSON reply. cacheAllBookChapters links both
 * sides by fetching a book and its chapters and storing them for getCacheBook and
 * getCacheChapterContent to read back.
 */
package com.tormevex.etool.book.data;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.book.nbook.BookMark;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.TextCodec;
import com.tormevex.etool.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookDataMan extends SuperDataMan {
    /**
     * Lazily created by getBookDataMan; the private constructor leaves that as the only way to get
     * an instance.
     */
    private static BookDataMan bookDataMan;
    public static final String BOOK_PATH = "/sdcard/bookreader/tushu/book";
    public static boolean editable = false;
    /**
     * Set to true for each book processed in queryBooksBySimpleCategory's converter and to false
     * in queryBooksByCategory's, so it reflects whichever of those replies with at least one book
     * was parsed last.
     */
    public static boolean editableAtLocal = false;
    /**
     * In-memory copy of the read-book ids; getReadedBook replaces it from preferences, and
     * isReadedBook looks only at this copy, so it stays empty until getReadedBook has run.
     */
    private List<String> readedBooks = new ArrayList<String>();

    private BookDataMan() {
    }

    /**
     * Deletes the entries directly inside BOOK_PATH, where the book and chapter files below are
     * written; the directory itself is kept, and File.delete leaves any non-empty subdirectory in
     * place.
     */
    public void deleteCache() {
        File file = new File(BOOK_PATH);
        if (file.exists() && file.isDirectory()) {
            for (File file1 : file.listFiles()) {
                file1.delete();
            }
        }
    }

    public boolean isReadedBook(String bookId) {
        return readedBooks.contains(bookId);
    }

    /**
     * Loads the JSON array stored under config_book_readed_bookinfo (an empty array by default)
     * into readedBooks and returns that same list object, so the field and the returned list
     * change together.
     */
    public List<String> getReadedBook() {
        String bookinfo = getPref("config_book_readed_bookinfo", "[]");
        readedBooks = (List<String>) GsonHolder.getInstance().getGson().fromJson(bookinfo, List.class);
        return readedBooks;
    }

    /**
     * Stores the index as JSON under config_book_index, which getCacheLastIndexBook reads back.
     */
    public void putCacheLastIndexBook(BooksList data) {
        String book_json = GsonHolder.getInstance().getGson().toJson(data);
        savePref("config_book_index", book_json);
    }

    /**
     * One preference per book: bookId 42 is kept under config_book_languagetype_42.
     */
    public void saveLanguageType(Long bookId, int language) {
        savePref("config_book_languagetype_" + bookId, language);
    }

    /** The name the old reader saves the language choice by; see saveLanguageType. */
    public void setLanguageType(Long bookId, int language) {
        saveLanguageType(bookId, language);
    }

    /**
     * Reads what saveLanguageType or setLanguageType stored for this book, or 0 when nothing was
     * saved.
     */
    public int getLanguageType(Long bookId) {
        return getPref("config_book_languagetype_" + bookId, 0);
    }

    /**
     * With nothing cached, Gson parses the default "{}", so an empty BooksList comes back rather
     * than null.
     */
    public BooksList getCacheLastIndexBook() {
        String booksStr = getPref("config_book_index", "{}");
        BooksList book = GsonHolder.getInstance().getGson().fromJson(booksStr, BooksList.class);
        return book;
    }

    /**
     * Reads the BookInfo JSON that markBookPosition and addReadedBook store for this id; with no
     * entry the default "{}" parses into a BookInfo with default field values.
     */
    public BookInfo getlocalBookInfo(String bookId) {
        String bookinfo = getPref("config_book_bookinfo_" + bookId, "{}");
        BookInfo book = GsonHolder.getInstance().getGson().fromJson(bookinfo, BookInfo.class);
        return book;
    }

    /**
     * Same lookup as getlocalBookInfo; markBookPosition and addReadedBook use this one.
     */
    public BookInfo getBookInfo(String bookId) {
        String bookinfo = getPref("config_book_bookinfo_" + bookId, "{}");
        BookInfo book = GsonHolder.getInstance().getGson().fromJson(bookinfo, BookInfo.class);
        return book;
    }

    /**
     * Saves the reading position on a new thread so the caller does not wait on the preference
     * write: it loads the stored BookInfo, sets the chapter index, offset and page, and writes the
     * whole object back under the same key.
     */
    public void markBookPosition(final String id, final int index, final double offset, final int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookInfo binfo = getBookInfo(id);
                // A BookInfo built with no book is used when none was read, so only the position
                // fields get set.
                if (binfo == null) {
                    binfo = new BookInfo(null);
                }
                binfo.setLastPos(index);

                binfo.setOffset(offset);
                binfo.setPage(page);
                String json = GsonHolder.getInstance().getGson().toJson(binfo);
                savePref("config_book_bookinfo_"
                        + id, json);
            }
        }).start();
    }

    /**
     * Records that a book was opened: the id is added to the stored list once, and a BookInfo is
     * built from the given book only when none is stored. A repeated id returns before either
     * write.
     */
    public void addReadedBook(String bookId, Book book) {
        getPref("config_book_readed_bookinfo", "[]");
        // getReadedBook refreshes readedBooks and returns that same list, so the id added to
        // readedBooks below is what gets saved through readedlist.
        List<String> readedlist = getReadedBook();

        if (readedBooks.contains(bookId)) {
            return;
        }
        readedBooks.add(bookId);
        savePref("config_book_readed_bookinfo", GsonHolder.getInstance().getGson().toJson(readedlist));

        if (getBookInfo(bookId) == null) {
            BookInfo binfo = new BookInfo(book);

            String json = GsonHolder.getInstance().getGson().toJson(binfo);

            savePref("config_book_bookinfo_"
                    + bookId, json);
        }

    }

    /**
     * Fetches a book's detail; the converter parses the reply into BookData and returns null when
     * Gson throws.
     */
    public void pullBookByBookId(Long bookId, HttpModuleHandleListener httpModuleHandleListener) {
        Book book = new Book();

        String url = "http://api.bookreader.example/service/api.s?h=QuerySimpleDetailBookHandler"
                + "&id=" + bookId;
        handle(url, book, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        BookData d = null;
                        try {
                            d = (BookData) GsonHolder.getInstance().getGson().fromJson(jsonStr, BookData.class);
                        } catch (Exception ex) {
                        }
                        return d;
                    }
                });
    }

    /**
     * Fetches one chapter using the id given in the query; cacheAllBookChapters passes a chapter's
     * getChapter() value here. For each of biContent, enContent and chContent that is non-empty,
     * the converter runs TextCodec.decode and then TextCodec.encode and stores the result back.
     */
    public void pullBookChapterByUrl(Long bookId, HttpModuleHandleListener httpModuleHandleListener) {
        Book book = new Book();

        String url = "http://api.bookreader.example/service/api.s?h=QueryEncriptDetailBookChapterHandler"
                + "&id=" + bookId;
        handle(url, book, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        BookChapterData d = null;
                        try {
                            d = GsonHolder.getInstance().getGson().fromJson(jsonStr, BookChapterData.class);
                            String bi = d.getDatas().getBiContent();
                            if (!TextUtils.isEmpty(bi)) {
                                String biv = TextCodec.decode(bi);
                                biv = TextCodec.encode(biv);
                                d.getDatas().setBiContent(biv);
                            }
                            bi = d.getDatas().getEnContent();
                            if (!TextUtils.isEmpty(bi)) {
                                String biv = TextCodec.decode(bi);
                                biv = TextCodec.encode(biv);
                                d.getDatas().setEnContent(biv);
                            }

                            bi = d.getDatas().getChContent();
                            if (!TextUtils.isEmpty(bi)) {
                                String biv = TextCodec.decode(bi);
                                biv = TextCodec.encode(biv);
                                d.getDatas().setChContent(biv);
                            }

                        } catch (Exception ex) {
                            // Any exception, including one from a reply whose getDatas() is null,
                            // gives null instead of a partly converted object.
                            d = null;
                        }
                        return d;
                    }
                });
    }

    /**
     * Fetches the book index as a BooksList, or null if parsing throws.
     */
    public void pullBookIndex(HttpModuleHandleListener httpModuleHandleListener) {
        Book book = new Book();
        String url = "http://api.bookreader.example/service/api.s?h=QueryBookIndexHandler";

        handle(url, book, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        BooksList d = null;
                        try {
                            d = (BooksList) GsonHolder.getInstance().getGson().fromJson(jsonStr, BooksList.class);
                        } catch (Exception ex) {

                        }
                        return d;
                    }
                });
    }

    public void putCacheBookMall(BookMall data) {
        savePref("cache_book_mall", GsonHolder.getInstance().getGson().toJson(data));
    }

    /**
     * Unlike getCacheLastIndexBook, the default here is an empty string, so a missing cache gives
     * null rather than an empty object.
     */
    public BookMall getCacheBookMall() {
        String json = getPref("cache_book_mall", "");
        if (TextUtils.isEmpty(json))
            return null;

        return (BookMall) GsonHolder.getInstance().getGson().fromJson(json, BookMall.class);
    }

    /**
     * Requests the same address as pullBookIndex but parses the reply as BookMall, or null if Gson
     * throws.
     */
    public void pullBookMall(HttpModuleHandleListener httpModuleHandleListener) {
        Book book = new Book();
        String url = "http://api.bookreader.example/service/api.s?h=QueryBookIndexHandler";

        handle(url, book, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        BookMall d = null;
                        try {
                            d = (BookMall) GsonHolder.getInstance().getGson().fromJson(jsonStr, BookMall.class);
                        } catch (Exception ex) {

                        }
                        return d;
                    }
                });
    }

    /**
     * The same request for callers that observe it: observer.update gets the BookMall, or null
     * when the request failed.
     */
    public void pullBookMall(final Observer observer) {
        pullBookMall(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                observer.update(null, result);
            }

            @Override
            public void onFail(Object key, String msg) {
                observer.update(null, null);
            }
        });
    }

    /**
     * Synchronized so two threads calling it first cannot each create an instance.
     */
    public static synchronized BookDataMan getBookDataMan() {
        if (bookDataMan == null)
            bookDataMan = new BookDataMan();
        return bookDataMan;
    }

    /**
     * mkdirs also creates any missing parent directories of BOOK_PATH.
     */
    private void checkCacheBase() {
        File file = new File(BOOK_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Builds the path the same way as getFile: "book_7.txt" becomes BOOK_PATH/book_7.txt.
     */
    public static boolean isExistFile(String fileName) {
        String path = BOOK_PATH + "/" + fileName;
        File file = new File(path);
        return file.exists();
    }


    /**
     * Only joins BOOK_PATH and the name; the file need not exist.
     */
    public static String getFile(String fileName) {
        String fileP = BOOK_PATH + "/" + fileName;
        return fileP;
    }

    /**
     * Writes the book as JSON to book_<id>.txt, so id 7 goes to BOOK_PATH/book_7.txt; a null book
     * or one with no chapters is not written.
     */
    public void putCacheBook(Book book) {
        if (book == null || book.getChapters() == null
                || book.getChapters().size() < 1) {
            return;
        }

        checkCacheBase();

        String fileP = getFile("book_" + book.getId() + ".txt");
        FileUtil.writeFileString(GsonHolder.getInstance().getGson()
                .toJson(book), fileP);
    }

    /**
     * Reads back the file putCacheBook wrote for this id; malformed JSON gives null.
     */
    public Book getCacheBook(Long bookId) {

        checkCacheBase();

        String fileP = getFile("book_" + bookId + ".txt");
        String bookstr = FileUtil.getStrByFile(fileP);
        Book book = null;
        try {
            book = GsonHolder.getInstance().getGson().fromJson(bookstr, Book.class);
        } catch (JsonSyntaxException e) {
        }
        return book;
    }

    /**
     * The reply is parsed into a map and turned into BookCategoryItem entries by
     * MapConverter.toList; on any exception the result is an empty list instead of null.
     */
    public void listCategoryIndex(HttpModuleHandleListener httpModuleHandleListener) {
        Map<String, Object> entity = new HashMap();
        String url = "http://api.bookreader.example/service/api.s?&h=QueryBookCategoryIndexHandler";

        handle(url, entity, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        List books = null;
                        try {
                            Map<String, Object> datas = (Map<String, Object>) GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
                            books = MapConverter.toList(BookCategoryItem.class, datas);
                        } catch (Exception ex) {
                            books = new ArrayList<Book>();
                        }
                        return books;
                    }
                });
    }

    /**
     * Same conversion as listCategoryIndex: hot words also become BookCategoryItem entries, and
     * errors give an empty list.
     */
    public void listHotwords(HttpModuleHandleListener httpModuleHandleListener) {
        Map<String, Object> entity = new HashMap();
        String url = "http://api.bookreader.example/service/api.s?&h=QueryBookHotWordHandler";

        handle(url, entity, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        List books = null;
                        try {
                            Map<String, Object> datas = (Map<String, Object>) GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
                            books = MapConverter.toList(BookCategoryItem.class, datas);
                        } catch (Exception ex) {
                            books = new ArrayList<Book>();
                        }
                        return books;
                    }
                });
    }

    /**
     * The page goes in the URL, while the category code is URL-encoded and sent as a "code" pair.
     * UTF-8 is a charset every Java runtime supports, so the empty catch is not reached for that
     * reason.
     */
    public void queryBooksBySimpleCategory(String code, int page, HttpModuleHandleListener httpModuleHandleListener) {
        Book book = new Book();
        String url = "http://api.bookreader.example/service/api.s?h=QueryBookBySimpleCategoryHandler" + "&page=" + page;

        List<NameValuePair> entity = new ArrayList<>();
        String ecode = null;
        try {
            ecode = URLEncoder.encode(code, "utf-8");
            entity.add(new BasicNameValuePair("code", ecode));
        } catch (UnsupportedEncodingException e) {
        }
        handle(url, entity, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        List books = null;
                        BooksList classes = null;
                        try {
                            classes = (BooksList) GsonHolder.getInstance().getGson().fromJson(jsonStr, BooksList.class);
                            books = new ArrayList<Book>();
                            // Marks books whose id is in readedBooks, and moves recently learned
                            // ones to the front with add(0), which reverses their order among
                            // themselves: A (recent), B, C (recent) become C, A, B.
                            for (Book clazz : classes.getDatas()) {
                                BookDataMan.editableAtLocal = true;

                                if (BookDataMan.getBookDataMan().isReadedBook("" + clazz.getId())) {
                                    clazz.setReaded(true);
                                }
                                if (LearnTimesController.getInstance(clazz.getId()).isRecentLearn()) {
                                    books.add(0, clazz);
                                } else {
                                    books.add(clazz);
                                }
                            }
                            classes.setDatas(books);
                        } catch (Exception ex) {

                        }
                        // If parsing fails, classes stays null; if a later step throws, the parsed
                        // BooksList comes back with its original list, possibly with some books
                        // already marked read.
                        return classes;
                    }
                });
    }

    /**
     * The keyword is URL-encoded into the URL itself; if encoding throws, the listener's onFail
     * gets nulls and no request is made.
     */
    public void queryBooksByCategory(String keyword, int page, HttpModuleHandleListener httpModuleHandleListener) {
        Book word = new Book();
        String url = null;
        try {
            url = "http://api.bookreader.example/service/api.s?h=QueryBookByCategoryHandler" + "&page=" + page + "&k=" + URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            httpModuleHandleListener.onFail(null, null);
            return;
        }

        handle(url, word, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        List classes = null;
                        try {
                            Map<String, Object> datas = (Map<String, Object>) GsonHolder.getInstance().getGson().fromJson(jsonStr, Map.class);
                            classes = MapConverter
                                    .toList(Book.class, datas);

                            List recents = new ArrayList();
                            List books = new ArrayList();
                            // Splits the books into recently learned and others, keeping each
                            // group's order, then joins them: A (recent), B, C (recent) become A,
                            // C, B.
                            for (Object o : classes) {
                                Book clazz = (Book) o;
                                BookDataMan.editableAtLocal = false;

                                if (BookDataMan.getBookDataMan().isReadedBook("" + clazz.getId())) {
                                    clazz.setReaded(true);
                                }
                                if (LearnTimesController.getInstance(clazz.getId()).isRecentLearn()) {
                                    recents.add(clazz);
                                } else {
                                    books.add(clazz);
                                }
                            }
                            recents.addAll(books);
                            classes = recents;
                        } catch (Exception ex) {

                        }
                        // If a step throws, classes is the unsorted converted list, or null when
                        // parsing failed.
                        return classes;
                    }
                });
    }

    /**
     * The keyword and page are both sent as pairs rather than in the URL, with the keyword
     * URL-encoded first; the reply becomes a BooksList, or null on malformed JSON.
     */
    public void queryBook(String keyword, int page, HttpModuleHandleListener httpModuleHandleListener) {
        List<NameValuePair> entity = new ArrayList<>();
        try {
            entity.add(new BasicNameValuePair("k", URLEncoder.encode(keyword, "utf-8")));
            entity.add(new BasicNameValuePair("page", String.valueOf(page)));
        } catch (UnsupportedEncodingException e) {
        }

        String url = "http://api.bookreader.example/service/api.s?h=QueryBookByKeywordHandler";

        handle(url, entity, httpModuleHandleListener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String jsonStr) {
                        BooksList d = null;
                        try {
                            d = GsonHolder.getInstance().getGson().fromJson(jsonStr, BooksList.class);
                        } catch (JsonSyntaxException e) {
                        }
                        return d;
                    }
                });
    }

    /**
     * Writes up to three files per chapter, all read back by getCacheChapterContent. For bookId 3
     * and chapterId 12 these are book_3_12.txt for getContent(), plus book_3_12_ch.txt and
     * book_3_12_bi.txt when those texts are non-empty.
     */
    public void putCacheChapterContent(Long bookId, Long chapterId, BookChapter chapter) {
        checkCacheBase();

        // Nothing is written when getContent() and getEnContent() are both empty; getEnContent()
        // is used only for this check.
        if (TextUtils.isEmpty(chapter.getContent())
                && TextUtils.isEmpty(chapter.getEnContent()))
            return;
        if (!TextUtils.isEmpty(chapter.getChContent())) {
            String fileP = getFile("book_" + bookId + "_" + chapterId + "_ch.txt");
            FileUtil.writeFileString(chapter.getChContent(), fileP);
        }
        if (!TextUtils.isEmpty(chapter.getBiContent())) {
            String fileP = getFile("book_" + bookId + "_" + chapterId + "_bi.txt");
            FileUtil.writeFileString(chapter.getBiContent(), fileP);
        }
        // Written even when getContent() is empty, as long as getEnContent() was not;
        // isExistBookChapterCache checks for this file.
        String fileP = getFile("book_" + bookId + "_" + chapterId + ".txt");
        FileUtil.writeFileString(chapter.getContent(), fileP);
    }

    /**
     * 判断某一个章节的缓存文件是否存在
     */
    public boolean isExistBookChapterCache(Long bookId, Long chapterId) {
        String fileP = getFile("book_" + bookId + "_" + chapterId + ".txt");
        return new File(fileP).exists();
    }

    /**
     * Fills the chapter's content, chContent and biContent from the files putCacheChapterContent
     * wrote, using chapter.getChapter() as the chapter id. A missing or empty file leaves that
     * field as it was. Returns the main file's text as read, which may be empty.
     */
    public String getCacheChapterContent(Long bookId, BookChapter chapter) {
        String fileP = getFile("book_" + bookId + "_" + chapter.getChapter() + ".txt");
        String content = FileUtil.getStrByFile(fileP);
        if (!TextUtils.isEmpty(content)) {
            chapter.setContent(content);
        }
        fileP = getFile("book_" + bookId + "_" + chapter.getChapter() + "_ch.txt");
        String chContent = FileUtil.getStrByFile(fileP);
        if (!TextUtils.isEmpty(chContent)) {
            chapter.setChContent(chContent);
        }

        fileP = getFile("book_" + bookId + "_" + chapter.getChapter() + "_bi.txt");
        String biContent = FileUtil.getStrByFile(fileP);
        if (!TextUtils.isEmpty(biContent)) {
            chapter.setBiContent(biContent);
        }

        return content;
    }

    /**
     * Starts the book detail request and one request per chapter together, without waiting between
     * them. The book JSON and each chapter's text are cached as their replies arrive, and failures
     * are ignored. A chapter whose reply has empty content is not cached and shows a toast.
     */
    public void cacheAllBookChapters(final Book b) {
        if (b != null) {
            BookDataMan.getBookDataMan().pullBookByBookId(b.getId(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String msg) {

                }

                @Override
                public void onComplete(Object tag, Object data) {
                    BookData book = (BookData) data;
                    if (book != null
                            && book.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(book.getDatas());
                    }
                }
            });

            if (b.getChapters() != null) {
                for (final BookChapter chapter : b.getChapters()) {
                    // The chapter id goes into pullBookChapterByUrl's id parameter, which places
                    // it in the request query.
                    BookDataMan.getBookDataMan().pullBookChapterByUrl(chapter.getChapter(), new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object tag, String msg) {

                        }

                        @Override
                        public void onComplete(Object tag, Object data) {
                            BookChapterData chapterData = (BookChapterData) data;
                            if (chapterData != null
                                    && chapterData.getDatas() != null) {
                                if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                                    // The chapter is filled from the reply before caching, since
                                    // putCacheChapterContent reads the chapter's own fields.
                                    chapter.initContent(chapterData.getDatas());
                                    BookDataMan.getBookDataMan().putCacheChapterContent(b.getId(),
                                            chapter.getChapter(), chapter);
                                } else {
                                    ToastUtil.show("读取文章数据失败");
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A book's bookmarks are one JSON array under bookmarks_ids_<bid>. The parsed array is put
     * under a "datas" key in a map, and MapConverter.toList turns that into BookMark objects; an
     * empty entry gives a new empty list.
     */
    public List<BookMark> getBookMarks(String bid) {
        String collect = getPref("bookmarks_ids_" + bid, "");
        List<BookMark> datas = new ArrayList();

        if (!TextUtils.isEmpty(collect)) {
            List colids = GsonHolder.getInstance().getGson().fromJson(collect, List.class);
            Map data = new HashMap();
            data.put("datas", colids);

            datas = MapConverter.toList(BookMark.class, data);
        }

        return datas;
    }

    /**
     * A bookmark is matched by its chapter index and page only; label and offset are not compared.
     */
    public boolean containBookMarks(String bid, int bcid, int order) {
        List<BookMark> marks = getBookMarks(bid);
        for (BookMark mark : marks) {
            int llid = mark.getIndex();
            int lorder = mark.getPage();

            if (bcid == llid && order == lorder)
                return true;
        }
        return false;
    }

    /**
     * Removes every bookmark matching the index and page, and saves the list even when nothing
     * matched.
     */
    public void removeBookMarks(String bid, int bcid, int order) {
        List<BookMark> marks = getBookMarks(bid);
        Iterator<BookMark> iterator = marks.iterator();
        while (iterator.hasNext()) {
            BookMark mark = iterator.next();
            int llid = mark.getIndex();
            int lorder = mark.getPage();

            if (bcid == llid && order == lorder)
                iterator.remove();
        }
        saveBookMarks(bid, marks);
    }

    /**
     * An existing index and page pair is ignored; otherwise the list is read again, the new mark
     * is appended, and the whole list is saved.
     */
    public void addBookMarks(String bid, String label, int bcid, int order, double offset) {
        if (containBookMarks(bid, bcid, order))
            return;

        List<BookMark> marks = getBookMarks(bid);
        BookMark mark = new BookMark();
        mark.setIndex(bcid);
        mark.setPage(order);
        mark.setLabel(label);
        mark.setOffset(offset);
        marks.add(mark);

        saveBookMarks(bid, marks);
    }

    /**
     * Overwrites the stored array with the given list.
     */
    private void saveBookMarks(String bid, List<BookMark> marks) {
        String json = GsonHolder.getInstance().getGson().toJson(marks);
        savePref("bookmarks_ids_" + bid, json);
    }

}
