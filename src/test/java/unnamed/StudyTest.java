/*
 * Studies in the teaching building. Each study blocks actions while the role animation plays, then
 * pops up the gain. From a fresh save, one study brings humanities and computer to 61, sports to
 * 59 and energy to 60; after two studies a third is refused with energy at 20.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StudyTest extends Host {

	@Test
	public void studyPlaysTheRoleAnimationRaisesTheStatsAndStopsWhenTired() throws Exception {
		unlocked();
		load("");
		go("离开", "教学楼");
		choose("自习");
		assertFalse(is("actionReady"));
		assertEquals("the role animation", 0x993333, pixel(120, 160));
		until(() -> is("popupOpen"));
		assertEquals("能力提高", get("popupText"));
		assertEquals(61, num("hero.humanities"));
		assertEquals(61, num("hero.computer"));
		assertEquals(59, num("hero.sports"));
		assertEquals(60, num("hero.energy"));
		key(FIRE);
		choose("自习");
		until(() -> is("popupOpen"));
		key(FIRE);
		choose("自习");
		assertEquals("体力不足", get("popupText"));
		assertTrue(is("actionReady"));
		assertEquals(20, num("hero.energy"));
		assertEquals(62, num("hero.humanities"));
	}
}
