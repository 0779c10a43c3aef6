/*
 * Holds a book's metadata and answers the reader's page questions by index. For a plain entry
 * every index maps to the same whole file, and subclasses override the page methods to cut the
 * file into parts. The title falls back to the file name, the reading-position key comes from the
 * local path, and getBaseUrl finds the folder that relative links resolve against.
 */
package com.tormevex.etool.localbook.store;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book on the local shelf: its file, title, author, cover image path and its pages. A plain
 * entry is a shelf record or an HTML file read as one page; TxtBook and BookInfo2 cut their files
 * into pages of their own. The entry with type "add" is the shelf's "add a book" placeholder.
 * Passed to the reader as a Serializable extra and kept as JSON in preferences.
 */
public class BookEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Matched ignoring case by isAdd.
     */
    public static final String TYPE_ADD = "add";

    private String localPath;
    private String title;
    private String author;
    private String description;
    private String mainImage;
    private String type;
    /**
     * Starts empty so a new entry has a usable list; getPages also replaces a null list set later.
     */
    private List<BookPage> pages = new ArrayList<BookPage>();

    public BookEntry() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Sets the path alone, without the page building that subclasses do in setLocalPath. */
    public final void setLocalPath2(String localPath) {
        this.localPath = localPath;
    }

    /** The title, or the file name without its extension when none was set. */
    public String getTitle() {
        // Example: "/sdcard/books/Novel.txt" gives "Novel"; a name whose only dot is its first
        // character, such as ".book", is kept whole. With no path, the title field is returned as
        // it is, possibly null.
        if (TextUtils.isEmpty(title) && localPath != null) {
            String name = new File(localPath).getName();
            int dot = name.lastIndexOf('.');
            return dot > 0 ? name.substring(0, dot) : name;
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAdd() {
        return TYPE_ADD.equalsIgnoreCase(type);
    }

    public List<BookPage> getPages() {
        // Covers a null list left by setPages(null) or by a record restored without pages, so
        // callers never get null.
        if (pages == null) {
            pages = new ArrayList<BookPage>();
        }
        return pages;
    }

    public void setPages(List<BookPage> pages) {
        this.pages = pages;
    }

    /**
     * The key of the book's reading position and bookmarks: the MD5 of its local path, so it is
     * the same for every copy of the entry (getBookId returns the same value).
     */
    public String getLocalPathHash() {
        // The same path always gives the same key; a moved or renamed file gets a new key, and its
        // saved position no longer matches.
        return localPath == null ? "" : Md5Hash.md5Hex(localPath);
    }

    public String getBookId() {
        return getLocalPathHash();
    }

    /**
     * The folder against which a page's relative links (images, styles) resolve: for an EPUB the
     * folder of its first page inside the unzipped book, where its chapter files usually all are;
     * the book file's own folder otherwise.
     */
    public String getBaseUrl() {
        if (localPath == null) {
            return "";
        }
        File dir = new File(localPath).getParentFile();
        // Only for BookInfo2. Example: a first page "OEBPS/Text/ch1.xhtml#c1" gives <book
        // dir>/OEBPS/Text; a name with no slash, or whose only slash comes first, keeps the book
        // folder itself.
        if (this instanceof BookInfo2) {
            dir = LocalBookManager.getInstance().getBookDir(localPath);
            BookPage first = getPage(0);
            String name = first == null ? null : first.getFileName();
            if (name != null && name.lastIndexOf('/') > 0) {
                dir = new File(dir, name.substring(0, name.lastIndexOf('/')));
            }
        }
        // The trailing slash lets relative names be appended directly; with no folder the result
        // is "".
        return dir == null ? "" : "file://" + dir.getAbsolutePath() + "/";
    }

    /** The page at index, or null when there is none. */
    public BookPage getPage(int index) {
        // Goes through getPages, so a null list reads as empty and any index gives null.
        if (index >= 0 && index < getPages().size()) {
            return getPages().get(index);
        }
        return null;
    }

    /** The HTML of the whole file, which a plain entry shows as its one page. */
    public String getContent() {
        return localPath == null ? "" : BookTextReader.readText(new File(localPath));
    }

    public String getPageContent(int index) {
        // The index is ignored because a plain entry has one page, the whole file.
        return getContent();
    }

    /** The file a page is read from, with its "#anchor"; the reader scrolls to the anchor. */
    public String getPagePath(int index) {
        // A plain entry returns its file for every index, with no anchor.
        return localPath;
    }

    /** The label of a page as the chapter list shows it. */
    public String getPageText(int index) {
        BookPage page = getPage(index);
        // Falls back to the title field, not to getTitle, so a page-less entry with no title set
        // gives null here, not the file name.
        return page != null ? page.getContent() : title;
    }

    public String getChapterTitle(int index) {
        return getPageText(index);
    }

    /** The page label without the indentation of the chapter list. */
    public String getPageLabel(int index) {
        String label = getPageText(index);
        // Null or empty labels become ""; any other label is trimmed of surrounding whitespace.
        return TextUtils.isEmpty(label) ? "" : label.trim();
    }
}
