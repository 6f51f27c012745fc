/*
 * Checks resting: from 9/30 at weekday 5, a rest moves to 10/1 at weekday 6 with energy 100, and
 * the next rest reaches weekday 0. Resting after that asks to save, and the save holds the next
 * day. Resting on 12/31 ends the year.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RestTest extends Host {

	@Test
	public void restMovesTheCalendarOnAsksToSaveOnSundayAndTheYearsEndIsGameOver() throws Exception {
		unlocked();
		load("day=30 month=9 weekday=5");
		choose("休息");
		play();
		assertEquals(1, num("day"));
		assertEquals(10, num("month"));
		assertEquals(6, num("weekday"));
		assertEquals(100, num("hero.energy"));
		choose("休息");
		play();
		assertEquals(0, num("weekday"));
		choose("休息");
		assertEquals("储存游戏进度吗？", get("popupText"));
		key(FIRE);
		play();
		assertEquals(3, num("day"));
		RecordStore love = RecordStore.openRecordStore("love", false);
		// Record 1 of the store "love" starts with the ints 3 and 10, day then month, followed by
		// 1.
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(love.getRecord(1)));
		love.closeRecordStore();
		assertEquals("the save holds the next day", 3, saved.readInt());
		assertEquals(10, saved.readInt());
		assertEquals(1, saved.readInt());

		key(SOFT_LEFT);
		state(60);
		load("day=31 month=12 weekday=3");
		choose("休息");
		assertTrue(talk().contains("一年就这样平淡的过去了"));
		// The ending passes through state 40 before the menu's 60.
		state(40);
		state(60);
	}
}
