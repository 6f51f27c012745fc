/*
 * Choosing the last menu option, reached by wrapping UP, ends the game MIDlet.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends Host {

	@Test
	public void theLastMenuOptionEndsTheMidlet() throws Exception {
		unlocked();
		key(UP, FIRE);
		until(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("unnamed.LoveMidlet"));
	}
}
