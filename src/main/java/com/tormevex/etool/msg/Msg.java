/*
 * Data object filled from server JSON and stored as JSON by MsgSQLDataMan; only the read flag can
 * be changed, and only inside its package.
 */
package com.tormevex.etool.msg;

import android.text.Html;

/**
 * A message to the user (a reply, a like, a friend's news) about some content: its sender, its
 * text (which may hold simple HTML), the content's type (source) and id (targetId), and whether
 * the user has opened it.
 */
public class Msg {

	/**
	 * Server id, used as the primary key in the local store; a message without one is not saved.
	 */
	private Long id;
	/**
	 * The newest stored value becomes the fromTime of the next fetch.
	 */
	private Long updateTime;
	private String content;
	private String fromId;
	private String fromImgUrl;
	private String fromLabel;
	private String source;
	private String targetId;
	private boolean readed;

	public Long getId() {
		return id;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public String getContent() {
		return content;
	}

	/** The text ready to show, its HTML (bold names, line breaks) applied. */
	public CharSequence toFormatContent() {
		// A null text gives an empty string instead of failing.
		return content == null ? "" : Html.fromHtml(content);
	}

	public String getFromId() {
		return fromId;
	}

	public String getFromImgUrl() {
		return fromImgUrl;
	}

	public String getFromLabel() {
		return fromLabel;
	}

	public String getSource() {
		return source;
	}

	public String getTargetId() {
		return targetId;
	}

	public boolean isReaded() {
		return readed;
	}

	/**
	 * Package-private: MsgSQLDataMan sets it from the readed column and MsgDoReader sets it on
	 * opening.
	 */
	void setReaded(boolean readed) {
		this.readed = readed;
	}
}
