/*
 * Serializable question data whose getters return the stored values unchanged. The exceptions are
 * toOptions, which never returns null, and toAnswers, which turns the answer into display lines.
 */
package com.tormevex.etool.tiku;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question of an exam section: its number, topic (HTML), options, right answer (the option
 * label, or the answer text where there are no options), analysis and, for listening, its audio.
 */
public class Question implements Serializable {

	private int id;
	private int orderId;
	private String topic;
	private List<Option> options;
	private String answer;
	private String analyse;
	private String mp3path;

	public int getId() {
		return id;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getTopic() {
		return topic;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnalyse() {
		return analyse;
	}

	public String getMp3path() {
		return mp3path;
	}

	public List<Option> toOptions() {
		return options != null ? options : new ArrayList<Option>();
	}

	/** The answer as lines to show: each right option as "B. text", or the answer text itself. */
	public List<String> toAnswers() {
		List<String> answers = new ArrayList<String>();
		if (TextUtils.isEmpty(answer)) {
			return answers;
		}
		for (Option option : toOptions()) {
			// The answer is searched for each label as a substring, ignoring case. For example,
			// answer "ac" with options A, B and C yields "A. text" and "C. text".
			if (!TextUtils.isEmpty(option.getLabel()) && answer.toUpperCase().contains(option.getLabel().toUpperCase())) {
				answers.add(option.getLabel() + ". " + option.getDesc());
			}
		}
		// When no label matches, as with a written answer, the raw answer becomes the only line.
		if (answers.isEmpty()) {
			answers.add(answer);
		}
		return answers;
	}
}
