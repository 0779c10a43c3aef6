/*
 * A serializable value that crosses screens and the cache. Only content is converted on read;
 * every other field is returned as stored. setContent and getContent are not symmetric: one stores
 * encoded text, the other returns decoded text.
 */
package com.tormevex.etool.readfollow;

import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.util.TextCodec;

import java.io.Serializable;

/**
 * One follow-read sentence: the English text, its translation, its audio, and the content it comes
 * from (fromId and source, e.g. a listening article). The text is kept in TextCodec's form, as the
 * server sends it and the cache stores it; getContent gives it as plain text.
 */
public class FollowRead implements Serializable {

	/**
	 * Kept fixed so cached or passed sentences still deserialize after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Holds the encoded form; read it through getContent to get plain text.
	 */
	private String content;
	private String cnContent;
	private String speakUrl;
	/** Length of the audio in ms. */
	private Integer speakTime;
	/**
	 * The wrapper types here and in speakTime mean an absent count or length reads as null, not 0.
	 */
	private Integer commentNum;
	private String fromId;
	private String source;
	private String fromTitle;
	private String fromUrl;
	/** A user's recorded reading of the sentence, in a dubbing preview. */
	private Comment targetComment;

	public Long getId() {
		return id;
	}

	/** The sentence as plain text. */
	public String getContent() {
		// Decoded on every call; the stored value is never replaced by its plain form.
		return TextCodec.decode(content);
	}

	/** Sets the sentence in TextCodec's form. */
	public void setContent(String content) {
		this.content = content;
	}

	public String getCnContent() {
		return cnContent;
	}

	public String getSpeakUrl() {
		return speakUrl;
	}

	public Integer getSpeakTime() {
		return speakTime;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public String getFromId() {
		return fromId;
	}

	public String getSource() {
		return source;
	}

	public String getFromTitle() {
		return fromTitle;
	}

	public String getFromUrl() {
		return fromUrl;
	}

	public Comment toTargetComment() {
		// Returns the field itself, so every call gives the same Comment object.
		return targetComment;
	}
}
