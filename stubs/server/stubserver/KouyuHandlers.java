/*
 * Stand-in server handlers for the kouyu packages' calls (see the README's stub server notes).
 */
package stubserver;

public class KouyuHandlers {

	public static void register() {
	}
}
