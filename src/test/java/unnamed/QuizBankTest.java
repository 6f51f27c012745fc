/*
 * Checks the quiz tables. In each of the four categories, prompts, options and answers are the
 * same length. Each option string wraps at width 280 into exactly its |-separated items, headed by
 * 请选择答案, and each answer indexes one of the choices after that header.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuizBankTest extends Host {

	@Test
	public void everyAnswerPointsAtAChoiceOfTheListTheGameShows() throws Exception {
		String[][] prompts = {QuizBank.prompts1, QuizBank.prompts2, QuizBank.prompts3, QuizBank.prompts4};
		String[][] options = {QuizBank.options1, QuizBank.options2, QuizBank.options3, QuizBank.options4};
		int[][] answers = {QuizBank.answers1, QuizBank.answers2, QuizBank.answers3, QuizBank.answers4};
		for (int c = 0; c < 4; c++) {
			assertEquals(prompts[c].length, options[c].length);
			assertEquals(prompts[c].length, answers[c].length);
			for (int i = 0; i < options[c].length; i++) {
				// The options list is built as showList builds it, one item per choice.
				String[] list = (String[]) call(type("game.util.GameUtils"), "wrapText", get("font"), options[c][i], 280);
				assertArrayEquals(options[c][i].split("\\|"), list);
				assertEquals("请选择答案", list[0]);
				// Index 0 is the header, so a valid answer runs from 1 to the last item.
				assertTrue("category " + (c + 1) + " question " + i, answers[c][i] >= 1 && answers[c][i] < list.length);
			}
		}
	}
}
