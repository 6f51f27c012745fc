/*
 * Computer study at 134 lifts it to 137, inside the window that starts the tile puzzle in mode 0.
 * The scripted keys solve the puzzle, the popup reads 完成, computer gains 5 more to 142, and play
 * returns to stage 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TilePuzzleTest extends Host {

	@Test
	public void computerStudyInTheWindowStartsThePuzzleAndSolvingItGivesFive() throws Exception {
		unlocked();
		load("computer=134");
		Object puzzle = miniGame("电脑室", "上机");
		assertEquals(0, get(puzzle, "mode"));
		assertEquals(137, num("hero.computer"));
		// Nine swaps of neighbours put the tiles in order.
		key(RIGHT, FIRE, RIGHT, FIRE, DOWN, LEFT, FIRE, RIGHT, FIRE, FIRE, DOWN, FIRE, RIGHT, FIRE, RIGHT, FIRE, DOWN,
				LEFT, FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, UP, FIRE, DOWN, FIRE, LEFT, FIRE, RIGHT, FIRE, UP, RIGHT,
				FIRE, DOWN, FIRE);
		until(() -> is("popupOpen"));
		assertEquals("完成", get("popupText"));
		assertEquals(142, num("hero.computer"));
		key(FIRE);
		play();
		assertEquals(4, num("stage"));
	}
}
