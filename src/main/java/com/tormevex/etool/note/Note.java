/*
 * Plain Serializable holder with a getter and setter per field, so it can be written into an
 * Intent extra or a Bundle.
 */
package com.tormevex.etool.note;

import java.io.Serializable;

/**
 * A sentence the user picked from some content (an article, a listening text) to see and discuss:
 * the sentence and the content it came from (type, id and title).
 */
public class Note implements Serializable {

	/**
	 * Kept fixed; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String content;
	private String targetId;
	private String targetType;
	private String targetTitle;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTargetTitle() {
		return targetTitle;
	}

	public void setTargetTitle(String targetTitle) {
		this.targetTitle = targetTitle;
	}
}
