/*
 * Robolectric tests drive the local-book import. Files written into the emulated external storage
 * are found by LocalBookScanner, listed in LoadLocalBookActivity's pages, then chosen and
 * confirmed onto the shelf shown by MyLocalBookFragment. setUp empties the shelf database and
 * clears the edit mode, because both outlive a test. writeTxt and writeEpub build books whose size
 * is controlled, hostShelf hosts the shelf in a bare FragmentActivity, and row finds a file row by
 * name through the adapter. The scanner is one per process, so the checks look for named files
 * rather than exact counts.
 */
package com.tormevex.etool.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookDao;
import com.tormevex.etool.localbook.store.LocalBookManager2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class LocalBookImportTest {

	/**
	 * Robolectric's external storage directory, read in setUp and used as the root for every book
	 * written here.
	 */
	private File storage;

	@Before
	public void setUp() {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		storage = Environment.getExternalStorageDirectory();
		// the shelf's database and its edit mode outlive a test: start each with an empty shelf
		com.tormevex.etool.book.data.BookDataMan.editableAtLocal = false;
		// Every book on the shelf is deleted through the same DAO that lists it.
		for (com.tormevex.etool.localbook.store.BookEntry book : com.tormevex.etool.localbook.store.LocalBookDao.getInstance().getLocalBooks()) {
			com.tormevex.etool.localbook.store.LocalBookDao.getInstance().deleteLocalBook(book);
		}
	}

	/** A plain-text book of about size bytes in the test's own external storage. */
	static File writeTxt(File dir, String name, int size) throws Exception {
		StringBuilder text = new StringBuilder("Chapter One\n\n");
		// Whole sentences are appended until the length reaches size, so the text can overshoot by
		// up to one sentence. All of it is ASCII, so characters equal UTF-8 bytes; 12 * 1024 gives
		// a little over 12 KB.
		while (text.length() < size) {
			text.append("It was a bright cold day in April, and the clocks were striking thirteen. ");
		}
		File file = new File(dir, name);
		// mkdirs lets callers name folders that don't exist yet, such as Download or .hidden.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A small EPUB 2 book (container, package document, NCX, two chapters), stored uncompressed. */
	static File writeEpub(File dir, String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		StringBuilder body = new StringBuilder();
		// Both chapters get the same 80 paragraphs.
		for (int i = 0; i < 80; i++) {
			body.append("<p>Call me Ishmael. Some years ago, never mind how long precisely, I went to sea.</p>");
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// Level 0 stores entries uncompressed, and mimetype is written first, as EPUB
			// containers expect.
			zip.setLevel(0);
			put(zip, "mimetype", "application/epub+zip");
			// container.xml points at OEBPS/content.opf. Its spine orders c1 before c2, and its
			// toc attribute names the NCX, whose two navPoints label those chapters.
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Moby Dick</dc:title><dc:creator>Herman Melville</dc:creator>"
					+ "<dc:identifier id=\"id\">moby-1</dc:identifier></metadata>"
					+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
					+ "<item id=\"c1\" href=\"ch1.html\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c2\" href=\"ch2.html\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
					+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Loomings</text></navLabel><content src=\"ch1.html\"/></navPoint>"
					+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>The Carpet-Bag</text></navLabel><content src=\"ch2.html\"/></navPoint>"
					+ "</navMap></ncx>");
			put(zip, "OEBPS/ch1.html", "<html><body><h1>Loomings</h1>" + body + "</body></html>");
			put(zip, "OEBPS/ch2.html", "<html><body><h1>The Carpet-Bag</h1>" + body + "</body></html>");
		}
		return file;
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	static MyLocalBookFragment hostShelf() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyLocalBookFragment shelf = new MyLocalBookFragment();
		// commitNow attaches the fragment synchronously, so its view exists when the method
		// returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
		return shelf;
	}

	/** The file rows (not the letter headers) of the import list, by file name. */
	private static View row(ListView list, String fileName) {
		// Letter-header rows have no fileName view, so the null check skips them. Each returned
		// row is a new view built for that position, not one attached to the list, and null means
		// no row has that name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = row.findViewById(R.id.fileName);
			if (name != null && fileName.equals(name.getText().toString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void importTxtAndEpubFromStorageOntoTheShelf() throws Exception {
		// The two 12 KB books should be listed; the 2 KB file and the file inside the dot folder
		// should not.
		File txt = writeTxt(new File(storage, "Download"), "Nineteen.txt", 12 * 1024);
		File epub = writeEpub(new File(storage, "books"), "moby.epub");
		writeTxt(storage, "notes.txt", 2 * 1024); // 10 KB or less: not a book for the scanner
		writeTxt(new File(storage, ".hidden"), "secret.txt", 12 * 1024);

		MyLocalBookFragment shelf = hostShelf();
		shelf.getView().findViewById(R.id.btn_addLocalBook).performClick();
		Intent started = shadowOf(shelf.getActivity()).getNextStartedActivity();
		// fromWhere tells the import screen which page started it.
		assertEquals("MyLocalBookFragment", started.getStringExtra("fromWhere"));
		LoadLocalBookActivity load = Robolectric.buildActivity(LoadLocalBookActivity.class, started).setup().get();

		// The first fragment in the manager is taken as the by-letter page.
		LetterLocalBookFragment letters = (LetterLocalBookFragment) load.getSupportFragmentManager().getFragments().get(0);
		ListView list = letters.getView().findViewById(R.id.fileList);
		// the two books, each under its letter header; not the small file nor the hidden folder's
		Waits.until(() -> row(list, "Nineteen.txt") != null && row(list, "moby.epub") != null);
		assertTrue(LocalBookScanner.getInstance().getFileList().contains(txt.getAbsolutePath()));
		for (String path : LocalBookScanner.getInstance().getFileList()) {
			assertFalse(path, path.endsWith("/notes.txt") || path.contains("/.hidden/"));
		}

		// One book is chosen by its checkbox and the other by a tap on the whole row; both count,
		// so the import button must carry 2.
		row(list, "Nineteen.txt").findViewById(R.id.saveIV).performClick();
		row(list, "moby.epub").performClick();
		Waits.until(() -> "导入图书(2)".equals(((TextView) letters.getView().findViewById(R.id.btn_loadtoshelf)).getText().toString()));
		letters.getView().findViewById(R.id.btn_loadtoshelf).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okBtn).performClick();
		// Confirming finishes the import screen at once.
		assertTrue(load.isFinishing());

		List<String> titles = new ArrayList<String>();
		for (BookEntry book : LocalBookDao.getInstance().getLocalBooks()) {
			titles.add(book.getTitle());
		}
		// Titles are the file names without their extension, even for the EPUB, whose metadata
		// names another title.
		assertTrue(titles.toString(), titles.contains("Nineteen"));
		assertTrue(titles.toString(), titles.contains("moby"));
		// the EPUB was unpacked into the app's folder on the external storage
		assertTrue(new File(storage, "tatatimes/dushu/localbook").list().length == 1);

		// back on the shelf, the two books show
		shelf.onResume();
		// onResume is called by hand, and the main looper is idled for 200 ms, so the shelf
		// reloads before its adapter is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, shelf.adapter.getCount());
	}

	private static LoadLocalBookActivity openImport() {
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// The screen is opened the way the app opens it, through LocalBookLauncher from a bare
		// activity; the intent it started is then built.
		LocalBookLauncher.startLoadLocalBook(from, "MyLocalBookFragment");
		return Robolectric.buildActivity(LoadLocalBookActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static ListView fileList(LoadLocalBookActivity load) {
		return load.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.fileList);
	}

	@Test
	public void importRefusalsAndARescanAfterTheScreenCloses() throws Exception {
		// Five megabytes plus 10 bytes, plus writeTxt's overshoot, puts the file just over the
		// refusal limit.
		File big = writeTxt(storage, "Huge.txt", 5 * 1024 * 1024 + 10);
		File done = writeTxt(storage, "Done.txt", 12 * 1024);
		// Recording Done.txt as a shelf book makes the list mark it as loaded.
		LocalBookManager2.getInstance().addBookRecord(done.getAbsolutePath());

		org.robolectric.android.controller.ActivityController<LoadLocalBookActivity> first = Robolectric.buildActivity(
				LoadLocalBookActivity.class, new Intent().putExtra("fromWhere", "MyLocalBookFragment")).setup();
		ListView list = fileList(first.get());
		// (the scanner is one per process: books of earlier tests may be listed too)
		Waits.until(() -> row(list, "Huge.txt") != null && row(list, "Done.txt") != null);
		// a .txt over 5 MB is refused; a book already on the shelf shows "loaded", not a checkbox
		row(list, "Huge.txt").performClick();
		assertEquals("文件太大，暂不收藏", ShadowToast.getTextOfLatestToast());
		View loaded = row(list, "Done.txt");
		assertEquals(View.VISIBLE, loaded.findViewById(R.id.loadedText).getVisibility());
		assertEquals(View.GONE, loaded.findViewById(R.id.saveIV).getVisibility());
		// nothing chosen: no confirmation
		int dialogs = ShadowDialog.getShownDialogs().size();
		first.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btn_loadtoshelf).performClick();
		assertEquals("你未选中任何文件", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// The first screen is destroyed and the looper idled, so any work tied to the close has
		// run before the screen opens again.
		first.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		// a book added later is found when the screen opens again
		writeEpub(storage, "Later.epub");
		ListView again = fileList(openImport());
		Waits.until(() -> row(again, "Later.epub") != null);
		// Refusing the big file leaves it on disk.
		assertTrue(big.exists());
	}

	@Test
	public void aRecreatedImportScreenStillCountsTheChosenBooks() throws Exception {
		writeTxt(storage, "Kept.txt", 12 * 1024);
		org.robolectric.android.controller.ActivityController<LoadLocalBookActivity> screen = Robolectric.buildActivity(
				LoadLocalBookActivity.class, new Intent().putExtra("fromWhere", "MyLocalBookFragment")).setup();
		// recreate rebuilds the activity as a configuration change would, and the pages come back
		// from its fragment manager.
		screen.recreate();
		// both pages, by letter and by time, as the system gives them back
		for (android.support.v4.app.Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
			ListView list = page.getView().findViewById(R.id.fileList);
			Waits.until(() -> row(list, "Kept.txt") != null);
			row(list, "Kept.txt").findViewById(R.id.saveIV).performClick();
			TextView button = page.getView().findViewById(R.id.btn_loadtoshelf);
			// Each page is checked on its own: after the tick on that page, its button must show a
			// count of one.
			Waits.until(() -> "导入图书(1)".equals(button.getText().toString()));
		}
		screen.pause().stop().destroy();
	}
}
