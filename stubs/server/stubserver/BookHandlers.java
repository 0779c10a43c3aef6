/*
 * Stand-in server handlers for the book packages' calls (see the README's stub server notes).
 */
package stubserver;

public class BookHandlers {

	public static void register() {
	}
}
