/*
 * Walks the maps: leaving fades to the campus map, stage 17, where the cursor moves and wraps left
 * from the first place to 7. Entering a place sets its stage, leaving returns to that place's map,
 * and the gate leads to stage 18.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TravelTest extends Host {

	@Test
	public void theCursorMovesOverTheMapsAndLeavingReturnsToThePlacesMap() throws Exception {
		unlocked();
		load("");
		choose("离开");
		assertFalse("fading out", is("fadeDone"));
		play();
		assertEquals(17, num("stage"));
		key(RIGHT);
		assertEquals("the cursor over the second place", 0xffff00, pixel(32 + 137, 45 + 30 - 4));
		key(LEFT, LEFT);
		assertEquals(7, num("actionCursor"));
		go("图书馆");
		assertEquals(2, num("stage"));
		go("离开");
		assertEquals(17, num("stage"));
		go("校门");
		assertEquals(18, num("stage"));
		go("礼品店");
		assertEquals(9, num("stage"));
		go("离开");
		assertEquals(18, num("stage"));
		go("回学校", "宿舍");
		assertEquals(0, num("stage"));
	}
}
