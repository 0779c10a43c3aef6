/*
 * Represents a plain-text book read in fixed pages of LINES_PER_PAGE × CHARS_PER_LINE = 2640
 * characters. Setting the path counts the file's characters and creates one numbered placeholder
 * entry per page. Page text is read on demand by character range through BookTextReader.
 */
package com.tormevex.etool.localbook.store;

import java.io.File;

public class TxtBook extends BookEntry {
    public final static int LINES_PER_PAGE = 12;
    public final static int CHARS_PER_LINE = 220;

    private int chapterCount = 0;
    private int pageCount;

    long fileLength = 0;

    public TxtBook() {
        super();
    }

    @Override
    public void setLocalPath(String path) {
        super.setLocalPath(path);
        // Clears old entries so that setting a new path does not append to the previous book's
        // pages.
        this.getPages().clear();
        fileLength = BookTextReader.countChars(new File(getLocalPath()));
        // Rounds up: 6000 characters / 2640 = 2.27, giving 3 pages; an empty file gives 0.
        this.pageCount = (int) Math.ceil((double) fileLength / CHARS_PER_LINE / LINES_PER_PAGE);
        chapterCount = (int) Math.ceil((double) fileLength / CHARS_PER_LINE / LINES_PER_PAGE);

        for (int i = 0; i < chapterCount; i++) {
            BookPage page = new BookPage();
            page.setId(0l);
            page.setContent("第" + (i + 1) + "章");
            getPages().add(page);
        }
    }

    @Override
    public String getContent() {
        return getPageContent(0);
    }

    public int getStartOffset() {
        return 0;
    }

    @Override
    public String getPageContent(int index) {
        int chars = LINES_PER_PAGE * CHARS_PER_LINE;
        long startChapterChar = chars * index;
        long endChapterChar = chars * (index + 1);

        // Clamps the last page to the end of the file: page index 2 of a 6000-character file reads
        // 5280 to 6000 instead of up to 7920.
        if (endChapterChar >= fileLength) {
            endChapterChar = fileLength;
        }
        return BookTextReader.readHtmlRange(getLocalPath(), (int) startChapterChar, (int) endChapterChar);
    }

    @Override
    public String getPageText(int ix) {
        // Outside the page range, this returns the placeholder 未知 instead of throwing.
        if(ix < getPages().size() && ix >= 0){
            return getPages().get(ix).getContent();
        }
        return "未知";
    }
}
