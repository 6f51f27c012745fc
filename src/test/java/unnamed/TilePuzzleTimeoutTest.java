/*
 * The same puzzle left unsolved until its time runs out pops up 失败, adds nothing past 137 and
 * returns to stage 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TilePuzzleTimeoutTest extends Host {

	@Test
	public void thePuzzleLeftUnsolvedFailsWhenTheTimeRunsOut() throws Exception {
		unlocked();
		load("computer=134");
		miniGame("电脑室", "上机");
		until(70000, () -> is("popupOpen"));
		assertEquals("失败", get("popupText"));
		assertEquals(137, num("hero.computer"));
		key(FIRE);
		play();
		assertEquals(4, num("stage"));
	}
}
