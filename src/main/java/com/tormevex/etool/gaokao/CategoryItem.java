/*
 * A parsed model of one index entry; title is the only field with a setter, and the others keep
 * their parsed values.
 */
package com.tormevex.etool.gaokao;

/**
 * One entry of the gaokao category index. Entries with no group are the section headers the list
 * inserts before each group; a type marks an entry that opens its category's articles.
 */
public class CategoryItem {

	private String title;
	private String group;
	private String imageUrl;
	private String type;
	private String code;
	private String name;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGroup() {
		return group;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
