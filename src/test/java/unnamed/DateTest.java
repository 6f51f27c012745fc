/*
 * Phones girl 0 for an outing, rests so Sunday comes with a reminder, and goes to the place.
 * Checks coins, affection and energy after her reply and that the appointment clears. A second
 * outing is then forgotten, costing a point and moving the week on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateTest extends Host {

	@Test
	public void sheComesOnSundayTheOutingCostsAndHerReplyCountsAndAForgottenDateHurts() throws Exception {
		unlocked();
		load("weekday=6 counter0=1 affection0=95");
		choose("电话");
		pick("林晓雨");
		pick("礼品店");
		talk();
		choose("休息");
		assertTrue(talk().contains("今天约了林晓雨去礼品店，可不能忘记啊！"));
		assertEquals(0, num("weekday"));
		go("离开", "校门", "礼品店");
		String date = talk();
		assertTrue(date, date.contains("9 林晓雨：不好意思，我来晚了。"));
		assertTrue(date, date.contains("9 林晓雨：这个小饰品好可爱啊！"));
		// Coins fall from the loaded 500 to 400 over the outing.
		assertEquals(400, num("hero.coins"));
		pick("很适合你啊。");
		assertTrue(talk().contains("林晓雨：真的吗，那我就把它买下来。"));
		assertEquals(97, num("girls.0.affection"));
		assertEquals(50, num("hero.energy"));
		assertEquals(0, num("partnerId"));
		assertEquals(0, num("appointmentPlace"));

		go("离开", "回学校", "宿舍");
		choose("电话");
		pick("林晓雨");
		pick("公园");
		talk();
		choose("休息");
		assertTrue(text().startsWith("槽糕，忘了今天约了林晓雨去公园的"));
		talk();
		// 97 falls to 96 for the missed date.
		assertEquals(96, num("girls.0.affection"));
		assertEquals(0, num("partnerId"));
		key(FIRE);
		play();
		// After the forgotten Sunday the next stage opens on weekday 1.
		assertEquals(1, num("weekday"));
	}
}
