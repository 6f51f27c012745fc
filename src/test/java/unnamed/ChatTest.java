/*
 * Asks the friend about a girl's attitude and news, then finds that girl at one place and answers
 * her quiz rightly for one affection point. At a second place she only greets, with no quiz.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChatTest extends Host {

	/** Enters the place again until the girl happens to be there (half the time or more). */
	static void find(String place, String girl) throws Exception {
		go("离开", place);
		// Allows three minutes, not the default 30 seconds, because each entry only sometimes
		// brings her.
		until(180000, () -> {
			if (((String) get("chatMenu")).contains(girl)) {
				return true;
			}
			go("离开", place);
			return false;
		});
	}

	@Test
	public void theFriendTellsAboutHerAndAGirlQuizzesAtHerOwnPlaceOrLeaves() throws Exception {
		unlocked();
		load("counter0=1 affection0=85");
		choose("聊天");
		pick("肖阳");
		pick("女生对我的态度");
		pick("林晓雨");
		assertEquals("肖阳：我听她的朋友说，她对你的态度似乎是亲密。", text());
		talk();
		choose("聊天");
		pick("肖阳");
		pick("女生的近况");
		pick("林晓雨");
		assertTrue(text().contains("收集小饰品"));
		talk();

		find("图书馆", "林晓雨");
		choose("聊天");
		pick("林晓雨");
		assertEquals("小明：林晓雨，好啊。", text());
		assertTrue(talk().contains(QuizBank.prompts1[num("quizChoice")]));
		// The right answer comes from the quiz bank at the game's own quizChoice; the cursor then
		// walks down to it.
		int answer = QuizBank.answers1[num("quizChoice")];
		while (num("listIndex") != answer) {
			key(DOWN);
		}
		key(FIRE);
		assertEquals("林晓雨：很不错啊，以后继续加油啊。", text());
		assertEquals(86, num("girls.0.affection"));
		talk();

		find("教学楼", "林晓雨");
		choose("聊天");
		pick("林晓雨");
		assertTrue(talk().contains("林晓雨：你好啊，最近过的怎么样啊。"));
		// At this place the meeting leaves quizType at 0.
		assertEquals(0, num("quizType"));
	}
}
