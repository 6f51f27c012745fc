/*
 * Plays the ball-catching mini game by holding left or right to steer the boy under falling balls
 * until the result popup opens. Then checks at least 40 catches and the sports ability moved from
 * the loaded 134 to 142.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class BallGameTest extends Host {

	@Test
	public void theBoyMovesCatchesBallsAndFortyCatchesGiveFive() throws Exception {
		unlocked();
		load("sports=134");
		Object game = miniGame("体育场", "锻炼");
		assertEquals(1, get(game, "mode"));
		int held = 0;
		while (!is("popupOpen")) {
			// Steers under the lowest ball that can still be reached before it lands.
			int boy = (Integer) get(game, "boyX");
			int target = boy;
			int lowest = -1;
			for (Object ball : new ArrayList<Object>((Vector) get(game, "balls"))) {
				int x = (Integer) get(ball, "x");
				int y = (Integer) get(ball, "y");
				// A ball counts if it is lower than the best so far, not yet at y 316, and within
				// reach: the gap less 6 must be at most 10 per whole 3 rows left. Example: y 286
				// leaves 10 steps, so a gap up to 106 qualifies.
				if (y > lowest && y < 316 && Math.abs(x - boy) - 6 <= 10 * ((316 - y) / 3)) {
					lowest = y;
					target = x;
				}
			}
			// A dead zone of 4 pixels each side keeps the boy from jittering about the target.
			int want = target > boy + 4 ? RIGHT : target < boy - 4 ? LEFT : 0;
			// Keys are held, not tapped: a change releases the old key before pressing the new
			// one, so at most one is down.
			if (want != held) {
				if (held != 0) {
					display().keyReleased(held);
				}
				if (want != 0) {
					display().keyPressed(want);
				}
				held = want;
			}
			Thread.sleep(10);
		}
		int score = (Integer) get(game, "score");
		System.out.println("caught " + score);
		assertTrue("caught " + score, score >= 40);
		assertEquals("完成", get("popupText"));
		assertEquals(142, num("hero.sports"));
	}
}
