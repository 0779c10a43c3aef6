/*
 * Represents a local e-book whose page list is filled by LocalBookManager. Lookups of chapter
 * title, path and content go to that singleton. The two find methods step over neighbouring pages
 * that point at the same content file.
 */
package com.tormevex.etool.localbook.store;

//本地电子书
public class BookInfo2 extends BookEntry {

	/**
	 * Cuts everything from the last "#" on, so "c1.html#s2" and "c1.html" compare as the same
	 * file; a name without "#" is returned unchanged.
	 */
	private String stripFragment(String href) {
		int index = href.lastIndexOf("#");
		if (index >= 0) {
			String r = href.substring(0, index);
			return r;
		} else {
			return href;
		}
	}

	/**
	 * Walks back from startIndex past pages that share its file and returns the first earlier page
	 * in another file. For example, with files a,b,b at indexes 0..2, startIndex 2 gives 0. If no
	 * earlier page differs it returns startIndex itself, and an index out of range gives -1.
	 */
	public int findPrevChapterIndex(int startIndex) {
		if (startIndex > (this.getPages().size() - 1) || startIndex < 0) {
			return -1;
		}

		BookPage firstP = this.getPages().get(startIndex);
		String firstFileName = stripFragment(firstP.getFileName());
		int newIndex = startIndex;
		for (int i = startIndex - 1; i >= 0; i--) {
			BookPage p = this.getPages().get(i);
			String fileName = stripFragment(p.getFileName());
			if (firstFileName.equals(fileName)) {
				continue;
			}
			newIndex = i;
			break;
		}

		return newIndex;
	}

	/**
	 * Does the same as findPrevChapterIndex but moves forward. For example, files a,a,b with
	 * startIndex 0 give 2, and a page in the last file returns startIndex.
	 */
	public int findNextChapterIndex(int startIndex) {
		int size = this.getPages().size();
		if (startIndex > (size - 1) || startIndex < 0) {
			return -1;
		}
		int newIndex = startIndex;
		BookPage firstP = this.getPages().get(startIndex);
		String firstFileName = stripFragment(firstP.getFileName());
		for (int i = newIndex + 1; i < size; i++) {
			BookPage p = this.getPages().get(i);
			String fileName = stripFragment(p.getFileName());
			if (firstFileName.equals(fileName)) {
				continue;
			}
			newIndex = i;
			break;
		}

		return newIndex;
	}

	@Override
	public void setLocalPath(String localPath) {
		super.setLocalPath(localPath);
	}

	@Override
	public String getPageText(int pageIndex) {
		return LocalBookManager.getInstance().getChapterTitle(this, pageIndex);
	}
	@Override
	public String getPagePath(int pageIndex) {
		return LocalBookManager.getInstance().getChapterHref(this, pageIndex);
	}

	@Override
	public String getContent() {
		return "-";
	}

	@Override
	public String getPageContent(int pageIndex) {
		return LocalBookManager.getInstance()
				.getChapterContent(this, pageIndex);
	}

	public int getStartIndex() {
		return 0;
	}

}
