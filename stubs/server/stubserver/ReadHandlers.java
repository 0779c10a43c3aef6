/*
 * Stand-in server handlers for the read packages' calls (see the README's stub server notes).
 */
package stubserver;

public class ReadHandlers {

	public static void register() {
	}
}
