package com.tormevex.etool.book.data;

/**
 * A cell of the book category grid: the group it belongs to ("category"), its label
 * ("categoryName") and the code its books are queried by. The grid also holds title cells (only
 * "title" set) and blank cells. Hot words come in the same form, the word being the label.
 */
public class BookCategoryItem {

    private String category;
    private String categoryName;
    private String code;
    private String title;

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
