/*
 * Checks that with no save the menu item leads to the new-game form, backs out, then writes a save
 * and loads it. Date, name, two hero values and girl 1's counter and affection must come back as
 * written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadTest extends Host {

	@Test
	public void loadOpensTheFormWithoutASaveAndPlaysOnFromOne() throws Exception {
		unlocked();
		// No record exists yet, so this choice opens the name form.
		key(DOWN, FIRE);
		until(() -> display().getCurrent() == get("nameForm"));
		command("backCommand");
		load("day=15 month=10 weekday=3 name=阿强 humanities=99 coins=321 counter1=2 affection1=77");
		assertEquals(15, num("day"));
		assertEquals(10, num("month"));
		assertEquals(3, num("weekday"));
		assertEquals("阿强", get("hero.name"));
		assertEquals(99, num("hero.humanities"));
		assertEquals(321, num("hero.coins"));
		assertEquals(2, num("girls.1.counter"));
		assertEquals(77, num("girls.1.affection"));
	}
}
