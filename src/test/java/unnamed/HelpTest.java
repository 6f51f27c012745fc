/*
 * Opens help from the menu and checks paging by eight lines: up from page 0 wraps to the last page
 * and down from the last back to 0. The left soft key returns to the menu and resets the page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest extends Host {

	@Test
	public void helpPagesEightLinesAndWrapsBothWays() throws Exception {
		unlocked();
		key(DOWN, DOWN, FIRE);
		assertEquals(2, num("menuPage"));
		String[] lines = (String[]) get("helpLines");
		assertEquals("游戏说明", lines[0]);
		int last = num("helpPageCount");
		assertTrue(last >= 1);
		// helpPageCount holds the last page index: 17 lines give 2, so pages 0 to 2.
		assertEquals(lines.length / 8, last);
		key(UP);
		assertEquals(last, num("helpPage"));
		key(DOWN);
		assertEquals(0, num("helpPage"));
		key(DOWN);
		assertEquals(1, num("helpPage"));
		key(SOFT_LEFT);
		assertEquals(0, num("menuPage"));
		assertEquals(0, num("helpPage"));
	}
}
