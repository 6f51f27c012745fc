/*
 * Work at the courier shop with sports at 90 pays 20 coins, taking 500 to 520, while the software
 * company answers 能力不足 and pays nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WorkTest extends Host {

	@Test
	public void workPaysWhenTheAbilityIsEnoughAndRefusesOtherwise() throws Exception {
		unlocked();
		load("sports=90");
		go("离开", "校门", "快递店");
		choose("打工");
		until(() -> is("popupOpen"));
		assertEquals("得到20元", get("popupText"));
		assertEquals(520, num("hero.coins"));
		key(FIRE);
		go("离开", "软件公司");
		choose("打工");
		assertEquals("能力不足", get("popupText"));
		assertEquals(520, num("hero.coins"));
	}
}
