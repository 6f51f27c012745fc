/*
 * Arranges a date with girl 1 while holding only 50 coins and rests until the day. Checks the date
 * ends at once, costing her one affection point, spending no coins and clearing partner and
 * pending action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateRefusedTest extends Host {

	@Test
	public void withTooLittleMoneySheIsLetDownOnceAndTheDateEnds() throws Exception {
		unlocked();
		load("weekday=6 coins=50 counter1=1 affection1=95");
		choose("电话");
		pick("夏歆");
		pick("美术馆");
		talk();
		choose("休息");
		talk();
		go("离开", "校门", "美术馆");
		reach("夏欣：不好意思，我来晚了。");
		// The portrait formula of HeroineRulesTest, with tier 2 for affection 90 and up.
		assertEquals("夏欣's portrait", 0xffc0c0 - 0x202000 - 2 * 0x20, pixel(120, 200));
		assertTrue(talk().contains("夏欣：真扫兴！回去吧！"));
		assertFalse(is("dialogOpen"));
		assertEquals(94, num("girls.1.affection"));
		assertEquals(50, num("hero.coins"));
		assertEquals(0, num("partnerId"));
		assertEquals(0, num("pendingAction"));
	}
}
