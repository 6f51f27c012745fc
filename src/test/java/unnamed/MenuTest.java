/*
 * Drives the title menu: UP from option 1 wraps to 5 because continue is hidden before play, and
 * FIRE opens the name form, help (page 2) and settings (page 1).
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends Host {

	@Test
	public void optionsWrapPastTheHiddenContinueAndSelectOpensEachScreen() throws Exception {
		unlocked();
		assertEquals(1, num("menuIndex"));
		key(UP);
		assertEquals("continue is hidden before play", 5, num("menuIndex"));
		key(DOWN);
		assertEquals(1, num("menuIndex"));
		key(FIRE);
		until(() -> display().getCurrent() == get("nameForm"));
		// Back from the name form returns to the game canvas.
		command("backCommand");
		assertEquals(game, display().getCurrent());
		key(DOWN, DOWN, FIRE);
		assertEquals("help", 2, num("menuPage"));
		key(SOFT_LEFT, DOWN, FIRE);
		assertEquals("settings", 1, num("menuPage"));
		key(FIRE);
		assertEquals(0, num("menuPage"));
	}
}
