/*
 * Stand-in server handlers for the start and home screens' calls (see the README's stub server notes).
 */
package stubserver;

public class StartHandlers {

	public static void register() {
	}
}
