/*
 * Backs out of play to the menu with the left soft key, checks the cursor wraps between the first
 * and sixth entries, and checks continue resumes stage 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest extends Host {

	@Test
	public void backToTheMenuFromPlayOffersContinueIntoTheSameStage() throws Exception {
		unlocked();
		load("");
		go("离开", "图书馆");
		key(SOFT_LEFT);
		state(60);
		assertEquals(0, num("menuIndex"));
		key(UP);
		// Up from index 0 wraps to 5.
		assertEquals(5, num("menuIndex"));
		key(DOWN);
		assertEquals(0, num("menuIndex"));
		key(FIRE);
		play();
		assertEquals(2, num("stage"));
	}
}
