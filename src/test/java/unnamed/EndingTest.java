/*
 * Loads girl 0 at 99 affection with humanities at 150 and waits for her ending in stage 2. Samples
 * two pixels of the win screen in state 50, then checks the menu returns with its cursor at index
 * 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EndingTest extends Host {

	@Test
	public void fullAffectionAndHerAbilityBringHerEndingTheWinScreenAndTheMenu() throws Exception {
		unlocked();
		load("affection0=99 humanities=150");
		until(() -> num("stage") == 2);
		assertTrue(talk().contains("2 小明：恭喜你！你写的那篇小说获得了文艺界的好评"));
		// The lambda yields null until state 50, which keeps until polling; it then returns that
		// captured screen.
		Image win = until(() -> num("state") == 50 ? screen() : null);
		int[] rgb = new int[2];
		win.getRGB(rgb, 0, 1, 120, 60, 1, 1);
		win.getRGB(rgb, 1, 1, 120, 253, 1, 1);
		assertEquals("win.png", 0xff66aa, rgb[0] & 0xFFFFFF);
		assertEquals("the love animation", 0xff3366, rgb[1] & 0xFFFFFF);
		state(60);
		assertEquals(1, num("menuIndex"));
	}
}
