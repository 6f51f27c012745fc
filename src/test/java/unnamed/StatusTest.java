/*
 * Status draws its orange panel over the stage at (200,150), and FIRE closes it, restoring the
 * pixel seen there before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StatusTest extends Host {

	@Test
	public void statusOpensItsPanelOverTheStage() throws Exception {
		unlocked();
		load("");
		int stage = pixel(200, 150);
		choose("状态");
		assertEquals("the status panel", 0xF7941C, pixel(200, 150));
		key(FIRE);
		assertFalse(is("statusOpen"));
		assertEquals(stage, pixel(200, 150));
	}
}
