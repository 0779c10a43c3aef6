/*
 * Stand-in server handlers for sign-in, profile, messages, notes and uploads' calls (see the README's stub server notes).
 */
package stubserver;

public class UserHandlers {

	public static void register() {
	}
}
