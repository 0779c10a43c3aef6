/*
 * Serializable data for one exam section. The list getter never returns null, and
 * notSupportOptions scans every question's options to choose between offering a picker and showing
 * the answers.
 */
package com.tormevex.etool.tiku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section of an exam: its label and type, the topic and passage (HTML), and its questions.
 */
public class Acticle implements Serializable {

	private String label;
	private String type;
	private String topic;
	private String content;
	private List<Question> questions;

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getTopic() {
		return topic;
	}

	public String getContent() {
		return content;
	}

	public List<Question> getQuestions() {
		// A missing list yields a fresh empty list on each call, so adding to the returned list
		// changes nothing stored.
		return questions != null ? questions : new ArrayList<Question>();
	}

	/** True when no question of the section has options to pick, so the answers are shown instead. */
	public boolean notSupportOptions() {
		for (Question q : getQuestions()) {
			if (q.toOptions().size() > 0) {
				return false;
			}
		}
		return true;
	}
}
