/*
 * Stand-in server handlers for the localbook packages' calls (see the README's stub server notes).
 */
package stubserver;

public class LocalbookHandlers {

	public static void register() {
	}
}
