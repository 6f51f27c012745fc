/*
 * Tests PetState directly, built for the running game with its random replaced so that nextInt
 * always returns the static roll. The tests cover each action's energy gate and role frame, the
 * roll threshold for gains, the cap of 150, and the ability windows that start mini-games.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** PetState's rules, on a new PetState of the running game, whose dice answer a set roll. */
public class PetStateRulesTest extends Host {
	/**
	 * Returned by every nextInt of the patched random; each test sets it before acting.
	 */
	static int roll;
	Object hero;

	@Before
	public void newHero() throws Exception {
		set(game, "random", new Random() {
			public int nextInt() {
				return roll;
			}
		});
		hero = make("unnamed.PetState", game);
		call(hero, "reset");
	}

	@Test
	public void eachActionNeedsItsEnergyWorkItsAbilityAndOnlyAllowedAttemptsCount() throws Exception {
		// Each row is action, energy needed and the roleFrame it sets. One energy short returns 1;
		// exact energy returns 0 and counts the attempt.
		int[][] gates = {{0, 40, 0}, {1, 20, 0}, {2, 20, 1}, {3, 20, 2}, {4, 20, 3}, {5, 20, 4}, {9, 50, 2}, {10, 50, 4}};
		set(hero, "computer", 120);
		set(hero, "sports", 90);
		for (int[] gate : gates) {
			set(hero, "energy", gate[1] - 1);
			assertEquals("action " + gate[0], 1, call(hero, "changeState", gate[0]));
			set(hero, "energy", gate[1]);
			set(game, "roleFrame", -1);
			assertEquals("action " + gate[0], 0, call(hero, "changeState", gate[0]));
			assertEquals("action " + gate[0], gate[2], num("roleFrame"));
		}
		assertEquals(1, get(hero, "readingCount"));
		assertEquals(1, get(hero, "paintingCount"));
		assertEquals(1, get(hero, "exerciseCount"));
		set(hero, "computer", 119);
		set(hero, "sports", 89);
		// With computer at 119 and sports at 89, actions 9 and 10 return 2.
		assertEquals(2, call(hero, "changeState", 9));
		assertEquals(2, call(hero, "changeState", 10));
	}

	@Test
	public void studyRaisesItsAbilityWhenTheRollBeatsAThresholdThatFallsAsTheAbilityRises() throws Exception {
		// At humanities 60, roll 60 fails and 61 succeeds. Energy ends at 80 either way, and a
		// success adds 3 while science and sports each lose 1.
		roll = 60;
		assertEquals(false, call(hero, "performAction", 1));
		assertEquals(60, get(hero, "humanities"));
		assertEquals("spent all the same", 80, get(hero, "energy"));
		roll = 61;
		assertEquals(true, call(hero, "performAction", 1));
		assertEquals(63, get(hero, "humanities"));
		assertEquals(59, get(hero, "science"));
		assertEquals(59, get(hero, "sports"));
		set(hero, "science", 70);
		roll = 56;
		assertEquals("at 70 the threshold is 55", true, call(hero, "performAction", 2));
		assertEquals(73, get(hero, "science"));
		set(hero, "computer", 149);
		roll = 99;
		call(hero, "performAction", 3);
		assertEquals("abilities stop at 150", 150, get(hero, "computer"));
		call(hero, "performAction", 0);
		assertEquals(150, get(hero, "computer"));
		call(hero, "performAction", 9);
		call(hero, "performAction", 10);
		assertEquals(570, get(hero, "coins"));
	}

	@Test
	public void aRaisedAbilityInsideAWindowStartsItsMiniGame() throws Exception {
		roll = 99;
		String[] ability = {null, null, null, "computer", "art", "sports"};
		// Each row is action, ability before acting and the expected miniGameMode, where -1 means
		// none: 87, 102 and 132 start a mini-game, while 93, 99 and 135 do not.
		int[][] cases = {{3, 87, 0}, {3, 93, -1}, {4, 102, 2}, {4, 99, -1}, {5, 132, 1}, {5, 135, -1}};
		for (int[] c : cases) {
			set(game, "miniGameMode", -1);
			set(hero, ability[c[0]], c[1]);
			call(hero, "performAction", c[0]);
			assertEquals(ability[c[0]] + " " + c[1], c[2], num("miniGameMode"));
		}
	}
}
