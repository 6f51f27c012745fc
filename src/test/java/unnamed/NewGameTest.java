/*
 * Checks the new-game form, whose three fields are name, month and day. An empty name, 2/30 or
 * month 13 keeps the form up. A valid entry, 2/29 included, starts play on stage 17 with the typed
 * name and birthday, humanities 60, 500 coins and the calendar at 9/1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class NewGameTest extends Host {

	@Test
	public void theFormRefusesAnEmptyNameOrAnImpossibleDateAndStartsTheGameOnTheCampusMap() throws Exception {
		unlocked();
		newGame("", "1", "1");
		Object form = get("nameForm");
		assertEquals("name, month and day", 3, ((Form) form).size());
		assertEquals(form, display().getCurrent());
		form("小明", "2", "30");
		assertEquals(form, display().getCurrent());
		form("小明", "13", "1");
		assertEquals(form, display().getCurrent());
		command("backCommand");
		assertEquals(game, display().getCurrent());
		assertEquals(60, num("state"));
		newGame("小明", "2", "29");
		play();
		assertEquals(17, num("stage"));
		assertEquals("小明", get("hero.name"));
		assertEquals(2, num("hero.birthMonth"));
		assertEquals(29, num("hero.birthDay"));
		assertEquals(60, num("hero.humanities"));
		assertEquals(500, num("hero.coins"));
		assertEquals(9, num("month"));
		assertEquals(1, num("day"));
	}
}
