/*
 * Checks phoning from a save with one girl's affection at 95 and another's at 10. The list names
 * both; the low one declines and partnerId stays 0. The high one accepts, setting partner 1 and
 * place 9, and a later call only reports the date.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneTest extends Host {

	@Test
	public void aCallNamesThePlaceAndSheAnswersByHerAffection() throws Exception {
		unlocked();
		load("counter0=1 affection0=95 counter2=1 affection2=10");
		choose("电话");
		assertArrayEquals(new String[] {"给谁打电话？", "林晓雨", "于萱", "返回"}, (String[]) get("listItems"));
		pick("于萱");
		pick("电影院");
		String call = talk();
		assertTrue(call, call.contains("小明：星期日有空吗？我想邀请你去电影院"));
		assertTrue(call, call.contains("于萱：呃……不好意思，那天我有事情，去不了了。"));
		assertEquals(0, num("partnerId"));
		choose("电话");
		pick("林晓雨");
		pick("礼品店");
		call = talk();
		assertTrue(call, call.contains("小明：星期日有空吗？我想邀请你去礼品店"));
		assertTrue(call, call.contains("林晓雨：哦，好啊，那到时候见了。"));
		assertEquals(1, num("partnerId"));
		assertEquals(9, num("appointmentPlace"));
		choose("电话");
		assertEquals("已经和林晓雨约好去礼品店了", text());
	}
}
