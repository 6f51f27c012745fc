/*
 * Recolours the painting mini game's slots with left, right and fire, sampling the pixel at
 * (60,110) after each step. Then a key sequence must bring the finishing popup and raise art from
 * 134 to 142.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BearGameTest extends Host {

	@Test
	public void eachSlotIsRecolouredAndTheRightOrderGivesFive() throws Exception {
		unlocked();
		load("art=134");
		assertEquals(2, get(miniGame("绘画室", "绘画"), "mode"));
		assertEquals("the blank canvas", 0xeeeecc, pixel(60, 110));
		key(FIRE, FIRE);
		assertEquals("slot 0 in colour 0", 0xff9062, pixel(60, 110));
		key(RIGHT, FIRE, FIRE);
		assertEquals("slot 0 in colour 1", 0xfeba9d, pixel(60, 110));
		key(LEFT, LEFT, FIRE, RIGHT, FIRE);
		assertEquals("slot 1 in colour 5", 0xffffff, pixel(60, 110));
		// The remaining keys finish the slots in the order the game expects, which opens the
		// popup.
		key(LEFT, FIRE, RIGHT, FIRE, LEFT, FIRE, RIGHT, FIRE, LEFT, LEFT, LEFT, FIRE, RIGHT, FIRE, RIGHT, RIGHT, FIRE, RIGHT, FIRE);
		until(() -> is("popupOpen"));
		assertEquals("完成", get("popupText"));
		assertEquals(142, num("hero.art"));
	}
}
