/*
 * Stand-in server handlers for the xiaoxue packages' calls (see the README's stub server notes).
 */
package stubserver;

public class XiaoxueHandlers {

	public static void register() {
	}
}
