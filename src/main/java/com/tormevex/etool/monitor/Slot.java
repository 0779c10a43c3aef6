/*
 * Holds an ad slot's name and a raw comma-separated position string, which toPos parses on each
 * call into a fresh list.
 */
package com.tormevex.etool.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad slot's config: its name ("<key>-<product>-<verCode>") and the list positions it takes,
 * written as numbers separated by commas ("3,8,15").
 */
public class Slot {

	private String name;
	private String pos;

	public String getName() {
		return name;
	}

	/** The positions in order; a part that is not a number is left out. */
	public List<Integer> toPos() {
		List<Integer> list = new ArrayList<Integer>();
		if (pos == null) {
			return list;
		}
		// "3, x,8" gives [3, 8]: parts are trimmed and a bad part is dropped; an empty string
		// gives an empty list.
		for (String part : pos.split(",")) {
			try {
				list.add(Integer.valueOf(part.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return list;
	}
}
