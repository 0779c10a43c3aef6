/*
 * before copies a list while holding its lock. putBack clears and refills the same list object
 * under that lock, so every holder of the list sees the old rows again.
 */
package testsupport;

import java.util.ArrayList;
import java.util.List;

/**
 * What a test posts stays on the stub server; a test whose neighbours count the data's rows takes
 * a copy of a kept list before and puts the list back as it was after.
 */
public final class Posted {

	private Posted() {
	}

	public static <T> List<T> before(List<T> kept) {
		synchronized (kept) {
			return new ArrayList<T>(kept);
		}
	}

	public static <T> void putBack(List<T> kept, List<T> before) {
		synchronized (kept) {
			kept.clear();
			kept.addAll(before);
		}
	}
}
