/*
 * Loads visit counts one short of the fifth reading and tenth painting, with sports at 100, and
 * does each study action once at its place. Checks each girl's first-meeting line and counter,
 * then that the phone list names all three.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MeetingTest extends Host {

	/**
	 * Goes to the place, does the action, collects the dialogue and dismisses any popup it leaves.
	 */
	static String study(String place, String action) throws Exception {
		go("离开", place);
		act(action);
		String talk = talk();
		if (is("popupOpen")) {
			key(FIRE);
		}
		return talk;
	}

	@Test
	public void theFifthAndTenthVisitAndTheAbilityBringEachGirlAndThenSheCanBeCalled() throws Exception {
		unlocked();
		load("readingCount=4 paintingCount=9 sports=100");
		assertTrue(study("图书馆", "读书").contains("2 林晓雨：不好意思，你是不是拣到张借书卡？"));
		assertEquals(1, num("girls.0.counter"));
		assertTrue(study("绘画室", "绘画").contains("5 夏欣：画的不错了啊"));
		assertEquals(2, num("girls.1.counter"));
		assertTrue(study("体育场", "锻炼").contains("6 于萱：是你啊，真巧。"));
		assertEquals(3, num("girls.2.counter"));
		go("离开", "宿舍");
		choose("电话");
		assertArrayEquals(new String[] {"给谁打电话？", "林晓雨", "夏歆", "于萱", "返回"}, (String[]) get("listItems"));
	}
}
