/*
 * Builds fresh Heroine objects from the game and a girl index and calls their rules by reflection.
 * Covers the portrait chosen by affection band, acceptance at a stubbed random roll, how decay
 * lowers affection and sets pendingAction to 4, and when checkUnlock caps affection and starts her
 * ending.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Heroine's rules, on new heroines of the running game. */
public class HeroineRulesTest extends Host {
	/**
	 * Returned by the stubbed Random on every nextInt call.
	 */
	static int roll;

	@Test
	public void affectionBandsPickThePortraitAndTheChanceSheAccepts() throws Exception {
		Object girl = make("unnamed.Heroine", game, 1);
		// Tier 2 from 90, tier 1 from 50 to 89, tier 0 below 50; each tier lowers the blue byte by
		// 0x20.
		int[][] tiers = {{90, 2}, {89, 1}, {50, 1}, {49, 0}};
		for (int[] tier : tiers) {
			set(girl, "affection", tier[0]);
			int[] rgb = new int[1];
			((Image) call(girl, "getPortrait")).getRGB(rgb, 0, 1, 0, 0, 1, 1);
			assertEquals("affection " + tier[0], 0xffc0c0 - 0x202000 - tier[1] * 0x20, rgb[0] & 0xFFFFFF);
		}
		set(game, "random", new Random() {
			public int nextInt() {
				return roll;
			}
		});
		// Rows are affection, roll, accepted: 90 accepts roll 9, 80 accepts 7 but not 8, 50
		// accepts 4 but not 5, 20 accepts 2 but not 3, 19 refuses even 0.
		int[][] rolls = {{90, 9, 1}, {80, 7, 1}, {80, 8, 0}, {50, 4, 1}, {50, 5, 0}, {20, 2, 1}, {20, 3, 0}, {19, 0, 0}};
		for (int[] r : rolls) {
			set(girl, "affection", r[0]);
			roll = r[1];
			assertEquals("affection " + r[0] + " roll " + r[1], r[2] == 1, call(girl, "rollEvent"));
		}
	}

	@Test
	public void decayTakesLessAtHigherAffectionAndEndsTheOuting() throws Exception {
		Object girl = make("unnamed.Heroine", game, 0);
		// Before and after: 95 loses 1, 85 loses 3, 60 loses 5, 30 loses 10, 5 falls to 0.
		int[][] decays = {{95, 94}, {85, 82}, {60, 55}, {30, 20}, {5, 0}};
		for (int[] d : decays) {
			set(girl, "affection", d[0]);
			set(game, "pendingAction", 1);
			call(girl, "decay");
			assertEquals(d[1], get(girl, "affection"));
			assertEquals(4, num("pendingAction"));
		}
	}

	@Test
	public void onlyNinetyNineWithHerOwnAbilityAtTheCapUnlocksHerEnding() throws Exception {
		Object hero = get("hero");
		String[] ability = {"humanities", "art", "sports"};
		for (int i = 0; i < 3; i++) {
			// Girl i is tested against ability i: humanities, art, sports.
			Object girl = make("unnamed.Heroine", game, i);
			set(hero, "timer", 5);
			set(hero, ability[i], 149);
			set(girl, "affection", 120);
			call(girl, "checkUnlock");
			// Above 99 is clamped to 99; with ability 149 the timer stays 5.
			assertEquals("kept within 99", 99, get(girl, "affection"));
			assertEquals(5, num("hero.timer"));
			set(hero, ability[i], 150);
			set(girl, "affection", 98);
			call(girl, "checkUnlock");
			assertEquals(5, num("hero.timer"));
			set(girl, "affection", 99);
			call(girl, "checkUnlock");
			// At 99 with ability 150 the timer becomes 11, 12 or 13 and the stage 2, 5 or 6, by
			// girl.
			assertEquals(11 + i, num("hero.timer"));
			assertEquals(new int[] {2, 5, 6}[i], num("stage"));
		}
	}
}
