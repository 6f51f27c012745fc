/*
 * Starts on exam week's Monday and for five days takes the exam, the dorm's only action, answering
 * rightly only on Thursday. Then checks Friday's result line and that ordinary days resume on day
 * 27 with six actions.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExamTest extends Host {

	@Test
	public void examWeekAsksAQuestionEachDayAndGradesByAbilityAndAnswerOnFriday() throws Exception {
		unlocked();
		load("day=22 month=12 weekday=1 humanities=140 science=125 computer=95");
		for (int weekday = 1; weekday <= 5; weekday++) {
			assertTrue(talk().contains("这一周进行考试，努力吧！"));
			assertArrayEquals("only the exam in the dorm", new int[] {8}, (int[]) get("actionIds"));
			act("考试");
			assertTrue(talk().contains(QuizBank.prompts4[num("quizChoice")]));
			// Only Thursday's (art) answer is right.
			int answer = QuizBank.answers4[num("quizChoice")];
			// A wrong pick is derived from the answer: answer mod (items less 1) plus 1. Example:
			// 4 items and answer 2 give 2 % 3 + 1 = 3.
			int choice = weekday == 4 ? answer : answer % (((String[]) get("listItems")).length - 1) + 1;
			while (num("listIndex") != choice) {
				key(DOWN);
			}
			key(FIRE);
			assertEquals(weekday == 4 ? "回答正确" : "回答错误", get("popupText"));
			key(FIRE);
		}
		assertTrue(talk().contains("成绩出来了，文科A，理科B，计算机C，艺术C，体育D"));
		play();
		assertEquals(27, num("day"));
		assertEquals(6, ((int[]) get("actionIds")).length);
	}
}
