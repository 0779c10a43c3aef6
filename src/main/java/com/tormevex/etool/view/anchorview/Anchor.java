package com.tormevex.etool.view.anchorview;

import com.tormevex.etool.xiaoxue.PracticeItem;

/**
 * One tappable sentence box on a lesson page: the sentence and its number on the page (from 1,
 * in the lesson's order).
 */
public class Anchor {

	public int index;
	private final PracticeItem item;

	public Anchor(int index, PracticeItem item) {
		this.index = index;
		this.item = item;
	}

	public PracticeItem getItem() {
		return item;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Anchor)) {
			return false;
		}
		Anchor other = (Anchor) o;
		if (index != other.index) {
			return false;
		}
		if (item == null || other.item == null) {
			return item == other.item;
		}
		return item.getStartIndex() == other.item.getStartIndex() && item.getEndIndex() == other.item.getEndIndex();
	}

	@Override
	public int hashCode() {
		return 31 * index + (item != null ? item.getStartIndex() : 0);
	}
}
