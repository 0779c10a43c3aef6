/*
 * Stand-in server handlers for the etata packages' calls (see the README's stub server notes).
 */
package stubserver;

public class EtataHandlers {

	public static void register() {
	}
}
