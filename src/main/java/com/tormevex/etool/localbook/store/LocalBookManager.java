/*
 * Manages local EPUB books under localBookDir(). Each book file is unzipped into a folder named by
 * the MD5 hex of its file name, and a BookInfo2 gets pages whose file names point into that
 * folder. parseEpub is the main path: it unzips, reads the book from the file stream, builds pages
 * from two lists of the parsed book and merges them in mergeChapters. It then stores the result as
 * JSON in preferences and returns it through the callback, and a later call finds the folder and
 * reuses that JSON. BookInfo2 reads titles, hrefs and content back through this singleton.
 */
package com.tormevex.etool.localbook.store;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LocalBookManager extends SuperDataMan {
	/**
	 * Created lazily in getInstance; the method is synchronized so concurrent first calls share
	 * one instance.
	 */
	private static LocalBookManager instance;

	/** tatatimes/dushu/localbook on the external storage (/sdcard on a phone), read at each use. */
	public static String localBookDir() {
		return new File(android.os.Environment.getExternalStorageDirectory(), "tatatimes/dushu/localbook").getPath();
	}

	public static synchronized LocalBookManager getInstance() {
		if (instance == null) {
			instance = new LocalBookManager();
		}

		return instance;
	}

	/**
	 * Only builds a path named by the current millisecond time, so two calls in the same
	 * millisecond give the same path; nothing is created on disk.
	 */
	public File createUploadFile() {
		ensureBookDir();
		File file = new File(localBookDir(), "upload_book_"
				+ System.currentTimeMillis());
		return file;
	}

	/**
	 * All n paths share one timestamp and differ only by the suffix, e.g. n=2 gives
	 * upload_book_T_0 and upload_book_T_1. n=0 gives an empty list, and a negative n makes the
	 * ArrayList constructor throw.
	 */
	public List<File> createUploadFiles(int n) {
		ensureBookDir();
		List<File> ret = new ArrayList<File>(n);
		long time = System.currentTimeMillis();
		for (int i = 0; i < n; i++) {
			File file = new File(localBookDir(), "upload_book_" + time + "_" + i);
			ret.add(file);
		}

		return ret;
	}

	/**
	 * Returns the page's stored file name, which may still carry a "#fragment"; an index past the
	 * end or a null page gives "", while a negative index reaches List.get and throws.
	 */
	public String getChapterHref(BookInfo2 bookInfo2, int pageIndex) {
		if (pageIndex >= bookInfo2.getPages().size()) {
			return "";
		} else {
			BookPage p = bookInfo2.getPages().get(pageIndex);
			if (p != null) {
				return p.getFileName();
			} else {
				return "";
			}
		}
	}

	/**
	 * The title is the page's content field, which buildChapterList, appendNavPoints and
	 * mergeChapters fill with display labels.
	 */
	public String getChapterTitle(BookInfo2 bookInfo2, int pageIndex) {
		if (pageIndex >= bookInfo2.getPages().size()) {
			return "";
		} else {
			BookPage p = bookInfo2.getPages().get(pageIndex);
			if (p != null) {
				return p.getContent();
			} else {
				return "";
			}
		}
	}
	
	/**
	 * Content files live under localBookDir() in a folder named by the MD5 of the book file's
	 * name, as unpackEpub creates it.
	 */
	public String getChapterContent(BookInfo2 bookInfo2, int pageIndex) {
		if (pageIndex >= bookInfo2.getPages().size()) {
			return "";
		} else {
			BookPage p = bookInfo2.getPages().get(pageIndex);
			if (p != null) {
				String name=p.getFileName();
				// The folder depends only on the book file's name, so same-named files in
				// different directories share one unpack folder.
				String localbookName=Md5Hash.md5Hex(new File(bookInfo2.getLocalPath()).getName());
				File localbookFile=new File(localBookDir(),localbookName);
				
				File contentFile=new File(localbookFile,name);
	    		if (!contentFile.exists()) {
	    			// retry without the "#fragment" part of the href
	    			int index=name.lastIndexOf("#");
	    			if(index>-1){
	    				String uri=name.substring(0, index);
	    				contentFile=new File(localbookFile,uri);
	    			}
	    			Log.i("tttttttttt", contentFile.getAbsolutePath()+"======2=========="+contentFile.exists()+":"); 
	    		}
				// After canonicalizing, an href such as "../x" that resolves outside the book
				// folder yields "" instead of being read.
				if (!isInsideDir(localbookFile, contentFile)) {
					return "";
				}
				String content =BookTextReader.readText(contentFile);
				return content;
			} else {
				return "";
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." and symlinks are resolved first. Appending the separator
	 * stops "/a/book1" from matching "/a/book10". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The key is "localbookinfo_book_" plus localPath, while loadBookInfo looks up by the filename
	 * given to parseEpub, so the two strings must match for the cache to hit.
	 */
	private void saveBookInfo(BookInfo2 bookInfo) {
		String s = GsonHolder.getInstance().getGson().toJson(bookInfo);
		this.savePref("localbookinfo_book_" + bookInfo.getLocalPath(), s);
	}

	/**
	 * Returns null when no JSON was saved; parseEpub takes that as a sign to parse the book again.
	 */
	private BookInfo2 loadBookInfo(String filename) {
		String json = this.getPref("localbookinfo_book_" + filename, "");

		if (TextUtils.isEmpty(json)) {
			return null;
		}

		BookInfo2 bookInfo = GsonHolder.getInstance().getGson().fromJson(json, BookInfo2.class);
		return bookInfo;
	}

	/**
	 * Unzips the book and records its cover path and title through LocalBookDao, but builds no
	 * pages. A zip failure is only logged, and reading the book still runs.
	 */
	public void unpackEpub(String filename) {
		ensureBookDir();

		String fname = Md5Hash.md5Hex(new File(filename).getName());
		File targetBookDir = new File(localBookDir(), fname);

		if (!targetBookDir.exists()) {
			targetBookDir.mkdirs();
		}

		try {
			ZipUtils.unzip(filename, targetBookDir.getAbsolutePath());
		} catch (Exception e) {
			Log.w("localbookmgr-zip", e);
		}

		try {
			InputStream in = new FileInputStream(new File(filename));
			a.a.a.c.f er = new a.a.a.c.f();
			a.a.a.b.b book = er.a(in);
			// Keeps the text up to and including the last slash, with a slash in front, e.g.
			// "a/b/c" gives "/a/b/"; a value without a slash leaves "".
			String baseDir = book.k().h();
			String baseDirName = "";
			if (baseDir != null && baseDir.contains("/")) {
				baseDirName = "/"
						+ baseDir.substring(0, baseDir.lastIndexOf("/") + 1);
			}
			// targetBookDir is a File, so its path string is concatenated; the cover path stays ""
			// when book.h() is null.
			String imgFn = book.h() == null ? "" : targetBookDir + "/" + baseDirName
					+ book.h().h();
			String title = book.g();
			LocalBookDao.getInstance().updateLocalBookContent(filename, imgFn, title);
			in.close();
		} catch (IOException e) {
			Log.e("epublib", e.getMessage());
		}
	}
	
	public File getBookDir(String filename){
		String fname = Md5Hash.md5Hex(new File(filename).getName());
		File targetBookDir = new File(localBookDir(), fname);
		return targetBookDir;
	}

	public void parseEpub(String filename, OpenCallback callback) {
		ensureBookDir();

		OpenResult result = new OpenResult();

		File targetBookDir = getBookDir(filename);

		BookEntry bookEntry = LocalBookManager2.getInstance().createBook(
				filename);

		// createBook decides the type; any other result is rejected with code 400 and a null book.
		if (!(bookEntry instanceof BookInfo2)) {
			result.setMessage("\u6587\u4ef6\u4e0d\u662fepub\u7535\u5b50\u4e66");
			result.setCode(400);
			callback.onResult(result, null);
			return;
		}

		BookInfo2 bookInfo = (BookInfo2) bookEntry;

		// An existing folder means the book was opened before, so saved JSON is returned at once.
		// A folder without saved JSON falls through and the book is parsed again.
		if (!targetBookDir.exists()) {
			targetBookDir.mkdirs();
		} else {
			BookInfo2 t = loadBookInfo(filename);
			if (t != null) {
				callback.onResult(result, t);
				return;
			}
		}

		// An unzip failure reports code 400 but does not return, so the reading below still runs
		// and the callback is called again with its outcome.
		try {
			ZipUtils.unzip(filename, targetBookDir.getAbsolutePath());
		} catch (Exception e) {
			Log.w("localbookmgr-zip", e);
			result.setMessage("EPUB\u6587\u4ef6\u89e3\u538b\u5931\u8d25");
			result.setCode(400);
			callback.onResult(result, bookInfo);
		}

		InputStream in = null;
		try {
			in = new FileInputStream(new File(filename));
			a.a.a.c.f er = new a.a.a.c.f();
			a.a.a.b.b book = er.a(in);
			String baseDir = book.k().h();
			String baseDirName = "";
			if (baseDir != null && baseDir.contains("/")) {
				baseDirName = "/"
						+ baseDir.substring(0, baseDir.lastIndexOf("/") + 1);
			}

			String imgFn = "";
			if (book.h() != null) {
				imgFn = targetBookDir + "/" + baseDirName
						+ book.h().h();
				Log.d("---www----", imgFn + "=-=-==========");

				bookInfo.setMainImage(imgFn);
			}
			String title = book.g();
			LocalBookDao.getInstance().updateLocalBookContent(filename, imgFn, title);

			// Spine entries become a separate list labelled "     n.", while nav points are
			// appended straight to bookInfo's pages. mergeChapters needs both in place, so this
			// order must hold.
			List<BookPage> spine = buildChapterList(book.d().a(),
					bookInfo, baseDirName);

			appendNavPoints(book.e().a(), bookInfo, baseDirName, 0);

			bookInfo.setTitle(book.g());

			mergeChapters(bookInfo, spine);

			bookInfo.setAuthor(joinAuthors(book));

			// Saved before the callback so that reopening the book hits the cache checked above.
			saveBookInfo(bookInfo);

			callback.onResult(result, bookInfo);
		} catch (IOException e) {
			Log.e("epublib", e.getMessage());
			result.setMessage("\u4e0d\u662f\u6b63\u786e\u7684epub\u6587\u4ef6");
			result.setCode(400);
			callback.onResult(result, bookInfo);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do if closing fails
				}
			}
		}
	}

	/**
	 * Joins a.a() and a.b() with no separator for each entry, then joins the entries with ",". For
	 * example, entries ("A","B") and ("C","D") give "AB,CD". A null book or null b() gives null,
	 * and an empty list gives "".
	 */
	private String joinAuthors(a.a.a.b.b book) {
		if (book == null) {
			return null;
		}

		if (book.b() == null) {
			return null;
		}

		String author = "";
		for (a.a.a.b.a_2 a : book.b().d()) {
			author += a.a() + a.b() + ",";
		}

		if (author.endsWith(",")) {
			author = author.substring(0, author.length() - 1);
		}
		
		return author;
	}

	/**
	 * Numbering follows position in the whole list, so entries skipped for a null b() leave gaps,
	 * e.g. labels 1. and 3.; the text set here is what mergeChapters matches on.
	 */
	private List<BookPage> buildChapterList(List<a.a.a.b.q> spine,
			BookInfo2 bookInfo, String baseDirName) {
		List<BookPage> allPages = new ArrayList<BookPage>();

		if (spine == null) {
			return allPages;
		}

		if (spine.isEmpty()) {
			return allPages;
		}

		int i = 0;
		for (a.a.a.b.q s : spine) {
			if (s.b() != null) {
				String href = s.b().h();
				BookPage p = new BookPage();
				p.setContent("     " + (i + 1) + ".");
				p.setFileName(baseDirName + href);
				p.setText(s.c());
				allPages.add(p);
			}
			i++;
		}
		return allPages;
	}

	/**
	 * Walks the list like buildChapterList but adds pages straight to bookInfo with numbered
	 * labels and no text.
	 */
	protected void appendChapters(List<a.a.a.b.q> spine,
			BookInfo2 bookInfo, String baseDirName) {
		if (spine == null) {
			return;
		}

		if (spine.isEmpty()) {
			return;
		}

		int i = 0;
		for (a.a.a.b.q s : spine) {
			if (s.b() != null) {
				String href = s.b().h();
				BookPage p = new BookPage();
				p.setContent("\u7b2c" + (i + 1) + "\u8282");
				p.setFileName(baseDirName + href);
				bookInfo.getPages().add(p);
			}
			i++;
		}
	}

	/**
	 * Interleaves nav-point pages (already in bookInfo) with spine pages, matching on text without
	 * regard to case. For example, spine s1,s2,s3,s4 with nav s2,s4 gives s1 labelled by its text,
	 * nav s2, then s3 labelled "    1.", then nav s4. Matched spine entries themselves are dropped
	 * in favour of the nav pages. If a nav text matches no spine entry, the spine is used up and
	 * later nav pages get no spine pages after them.
	 */
	private void mergeChapters(BookInfo2 bookInfo, List<BookPage> spine) {
		List<BookPage> newPages = new ArrayList<BookPage>();

		List<BookPage> pages = bookInfo.getPages();

		String mergedChapter = "";
		if (pages.size() > 0) {
			// A null text on the first page matches no spine entry in the loop below.
			mergedChapter = pages.get(0).getText();
		}

		int fIndex = 0;

		for (; fIndex < spine.size(); fIndex++) {
			BookPage p = spine.get(fIndex);
			String text = p.getText();
			if (mergedChapter != null && mergedChapter.equalsIgnoreCase(text)) {
				break;
			}
			p.setContent(p.getText());
			newPages.add(p);
		}

		int index = 0;
		for (; index < pages.size(); index++) {
			BookPage p = pages.get(index);
			String text = p.getText();
			newPages.add(p);
			if (text != null) {
				for (; fIndex < spine.size(); fIndex++) {
					BookPage op = spine.get(fIndex);
					String opt = op.getText();
					if (text.equalsIgnoreCase(opt)) {
						if (index + 1 >= pages.size()) {
							// the spine entries after the last nav point's own file
							for (fIndex++; fIndex < spine.size(); fIndex++) {
								newPages.add(spine.get(fIndex));
							}
							break;
						} else {
							BookPage np = pages.get(index + 1);
							String npText = np.getText();
							// When the next nav page has no text, the search for the current text
							// goes on along the spine.
							if (npText == null) {
								continue;
							}
							fIndex++;
							int i = 1;
							for (; fIndex < spine.size(); fIndex++) {
								BookPage subBp = spine.get(fIndex);
								if (npText.equalsIgnoreCase(subBp.getText())) {
									break;
								}
								subBp.setContent("    " + i + ".");
								newPages.add(subBp);
								i++;
							}
							break;
						}
					}
				}
			}
		}

		bookInfo.setPages(newPages);
	}

	/**
	 * Adds entries depth-first: each entry with a non-null b() is added, then its children at
	 * level+1, so pages follow reading order with six spaces of indent per level. An entry with a
	 * null b() is dropped together with its children.
	 */
	private void appendNavPoints(List<a.a.a.b.r> spine, BookInfo2 bookInfo,
			String baseDirName, int level) {
		if (spine == null) {
			return;
		}

		if (spine.isEmpty()) {
			return;
		}

		for (a.a.a.b.r s : spine) {
			if (s.b() != null) {
				BookPage p = new BookPage();
				String spaceStr = "";
				for (int i = 0; i < level; i++) {
					spaceStr += "      ";
				}
				p.setContent(spaceStr + s.f());
				p.setFileName(baseDirName + s.g());
				p.setText(s.c());
				bookInfo.getPages().add(p);
				if (s.d().size() > 0) {
					appendNavPoints(s.d(), bookInfo, baseDirName,
							level + 1);
				}
			}
		}
	}

	/**
	 * Replaces the pages with one per navPoint element in document order, nested ones included,
	 * because getElementsByTagName searches all descendants. Labels come from the first text
	 * element and file names from the first content src, with no baseDirName prefix. A missing
	 * toc.ncx throws before the try. Parse errors are only printed.
	 */
	public void parseTocNcx(BookInfo2 bookInfo, String targetBookDir)
			throws IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// External entity loading is switched off where the parser supports these features; a
			// parser that rejects them continues with its defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		DocumentBuilder db = dbf.newDocumentBuilder();

		InputStream in = new FileInputStream(new File(targetBookDir, "toc.ncx"));

		try {
			Document document = db.parse(in);

			Element root = document.getDocumentElement();
			NodeList docTitles = root.getElementsByTagName("docTitle");
			if (docTitles != null && docTitles.getLength() > 0) {
				Element docTitle = (Element) docTitles.item(0);
				bookInfo.setTitle(docTitle.getTextContent());
			}

			NodeList navPoints = root.getElementsByTagName("navPoint");

			// Clearing happens only after a successful parse, so a parse failure keeps the old
			// pages, while a failure inside the loop leaves a partial list.
			bookInfo.getPages().clear();
			for (int i = 0; i < navPoints.getLength(); i++) {
				Element navPoint = (Element) navPoints.item(i);
				BookPage page = new BookPage();

				NodeList texts = navPoint.getElementsByTagName("text");
				if (texts != null && texts.getLength() > 0) {
					Element text = (Element) texts.item(0);
					page.setContent(text.getTextContent());
				}

				NodeList contents = navPoint.getElementsByTagName("content");
				if (contents != null && contents.getLength() > 0) {
					Element content = (Element) contents.item(0);
					page.setFileName(content.getAttribute("src"));
				}

				bookInfo.getPages().add(page);
			}

			// Without a docTitle, the title is taken from all of the first navPoint's text.
			if ((docTitles == null || docTitles.getLength() == 0)
					&& navPoints != null && navPoints.getLength() > 0) {
				Element firstNavPoint = (Element) navPoints.item(0);
				bookInfo.setTitle(firstNavPoint.getTextContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.close();
		}
	}

	/**
	 * Runs before anything is placed under localBookDir().
	 */
	private void ensureBookDir() {
		File file = new File(localBookDir());
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
