/*
 * Stand-in server handlers for the shell packages' calls (see the README's stub server notes).
 */
package stubserver;

public class ShellHandlers {

	public static void register() {
	}
}
