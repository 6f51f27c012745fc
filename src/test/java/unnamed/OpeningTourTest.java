/*
 * Follows the opening tour of a new game: the hero's name is put into the lines, and the player
 * speaks with no portrait while other speakers' portraits are drawn. The tour passes through
 * stages 17, 18 and 0 and moves hero.timer from 1 to 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OpeningTourTest extends Host {

	@Test
	public void theTourWalksItsStagesWithTheHerosNameAndTheSpeakersPortraits() throws Exception {
		unlocked();
		newGame("小明", "5", "5");
		play();
		assertEquals(17, num("stage"));
		assertTrue(text().startsWith("小明：这就是我梦想中的大学"));
		assertNull("the player has no portrait", get("speakerImage"));
		reach("小明：405？");
		assertEquals(0, num("stage"));
		assertEquals(1, num("hero.timer"));
		reach("肖阳：你好");
		assertEquals("肖阳's portrait", 0x80a0ff, pixel(120, 200));
		StringBuilder tour = new StringBuilder();
		// Steps one page at a time, logging stage and text, until a page holds more than two
		// lines; talk() then reads that page out.
		until(() -> {
			play();
			String[] lines = (String[]) get("textLines");
			if (lines != null && lines.length > 2) {
				return true;
			}
			tour.append(num("stage")).append(' ').append(text()).append('\n');
			key(FIRE);
			return false;
		});
		key(FIRE);
		assertEquals("two lines a page", 2, num("textPage"));
		tour.append(talk());
		assertTrue(tour.toString(), tour.toString().matches("(?s).*17 肖阳：出了宿舍.*18 肖阳：如果你想到学校外面.*0 小明：什么事？.*"));
		assertEquals(5, num("hero.timer"));
		assertEquals(0, num("stage"));

		// A second game whose name holds 玩家 still gets that name into the first line.
		key(SOFT_LEFT);
		state(60);
		key(DOWN);
		newGame("老玩家", "1", "1");
		play();
		assertTrue("a name that holds 玩家", text().startsWith("老玩家：这就是我梦想中的大学"));
	}
}
