/*
 * Stand-in server handlers for the listen packages' calls (see the README's stub server notes).
 */
package stubserver;

public class ListenHandlers {

	public static void register() {
	}
}
