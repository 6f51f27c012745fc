/*
 * Calls advanceDay and gradeSubject directly on the running game, setting date, weekday and
 * abilities by field. Covers month ends including February, the weekday wrap from 6 to 0 with
 * energy refilled, the year failing past month 12, and grades by ability band with one added for a
 * right answer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** advanceDay and gradeSubject, on the running game. */
public class CalendarRulesTest extends Host {

	@Test
	public void eachMonthEndsOnItsLastDayAndPassingDecemberFailsTheYear() throws Exception {
		// Rows are day and month before, then day and month expected after: 30/9 goes to 1/10, but
		// 30/10 only moves to 31/10; 28/2 reaches 29/2 while 29/2 rolls into month 3.
		int[][] days = {{30, 9, 1, 10}, {30, 10, 31, 10}, {31, 10, 1, 11}, {29, 2, 1, 3}, {28, 2, 29, 2}, {30, 11, 1, 12}};
		set(get("hero"), "name", "小明");
		for (int[] d : days) {
			set(game, "day", d[0]);
			set(game, "month", d[1]);
			set(game, "weekday", 6);
			set(get("hero"), "energy", 0);
			// Weekday 6 with energy 0 checks the wrap to 0 and the refill to 100 on each row.
			call(game, "advanceDay");
			assertEquals(d[2] + "/" + d[3], d[2], num("day"));
			assertEquals(d[2] + "/" + d[3], d[3], num("month"));
			assertEquals(0, num("weekday"));
			assertEquals(100, num("hero.energy"));
		}
		// None of the rows above fails the year.
		assertEquals(false, get("gameFailed"));
		set(game, "day", 31);
		set(game, "month", 12);
		call(game, "advanceDay");
		assertEquals(1, num("month"));
		assertTrue(is("gameFailed"));
		assertTrue(text().contains("一年就这样平淡的过去了"));
	}

	@Test
	public void eachExamDayGradesItsOwnAbilityByBandPlusTheAnswer() throws Exception {
		Object hero = get("hero");
		String[] ability = {"humanities", "science", "computer", "art", "sports"};
		// Across both rows the grades fit bands: 135 and up gives 3, 120 to 134 gives 2, 90 to 119
		// gives 1, below 90 gives 0.
		int[][] values = {{135, 120, 90, 89, 150}, {134, 119, 0, 150, 120}};
		int[][] wrong = {{3, 2, 1, 0, 3}, {2, 1, 0, 3, 2}};
		for (int v = 0; v < 2; v++) {
			for (int i = 0; i < 5; i++) {
				set(hero, ability[i], values[v][i]);
			}
			for (int day = 1; day <= 5; day++) {
				// Day n grades ability n-1 into examScores[n-1]; false marks a wrong answer.
				call(game, "gradeSubject", day, false);
			}
			assertArrayEquals(wrong[v], (int[]) get("examScores"));
			for (int day = 1; day <= 5; day++) {
				// A right answer lifts each grade by exactly one.
				call(game, "gradeSubject", day, true);
				assertEquals(wrong[v][day - 1] + 1, ((int[]) get("examScores"))[day - 1]);
			}
		}
	}
}
