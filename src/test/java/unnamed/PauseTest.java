/*
 * Checks pausing: the right soft key moves state 30 to 70 and back, and the music player drops to
 * PREFETCHED and then restarts. A game put into state 70 behind another screen is still paused
 * when shown again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class PauseTest extends Host {

	@Test
	public void theRightSoftKeyAndGoingToTheBackgroundPausePlay() throws Exception {
		unlocked();
		load("");
		key(SOFT_RIGHT);
		assertEquals(70, num("state"));
		assertEquals("the music stops", Player.PREFETCHED, ((Player) get("musicPlayer")).getState());
		key(SOFT_RIGHT);
		assertEquals(30, num("state"));
		assertEquals(Player.STARTED, ((Player) get("musicPlayer")).getState());
		display().setCurrent(new Form(""));
		state(70);
		display().setCurrent((Displayable) game);
		// Gives the canvas time to react to being shown.
		Thread.sleep(300);
		assertEquals("still paused when back in front", 70, num("state"));
		key(SOFT_RIGHT);
		assertEquals(30, num("state"));
	}
}
