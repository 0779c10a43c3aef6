/*
 * Serializable option data; Question and QuestionAnswer match its label against answer strings,
 * ignoring case.
 */
package com.tormevex.etool.tiku;

import java.io.Serializable;

/**
 * One option of a choice question: its label ("A") and its text.
 */
public class Option implements Serializable {

	private String label;
	private String desc;

	public String getLabel() {
		return label;
	}

	public String getDesc() {
		return desc;
	}
}
