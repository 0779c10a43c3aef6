package com.tormevex.etool.view.anchorview;

import com.tormevex.etool.xiaoxue.Lesson;
import com.tormevex.etool.xiaoxue.PracticeItem;

import java.util.List;
import java.util.TreeMap;

/**
 * Makes the sentence boxes of a lesson page, keyed by each sentence's start index.
 */
public class AnchorBuilder {

	public static TreeMap<Integer, Anchor> buildAnchors(Lesson lesson) {
		TreeMap<Integer, Anchor> anchors = new TreeMap<Integer, Anchor>();
		if (lesson == null || lesson.getItems() == null) {
			return anchors;
		}
		List<PracticeItem> items = lesson.getItems();
		for (int i = 0; i < items.size(); i++) {
			PracticeItem item = items.get(i);
			if (item != null) {
				anchors.put(item.getStartIndex(), new Anchor(i + 1, item));
			}
		}
		return anchors;
	}
}
