/*
 * Checks under Robolectric that init builds the question bank from the asset script. It also
 * checks that grading, storing, counting and resetting picks behave as the screens rely on.
 */
package net.syrinex.mocktestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void initCreatesTheBankOfTwoSetsPerLanguageWithOneRightOption() {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh test application has no database file until init runs, so this proves onCreate
		// builds it.
		assertFalse(new DBHelper(context).checkDataBase());
		DBHelper.init(context);
		assertTrue(new DBHelper(context).checkDataBase());
		assertEquals(Arrays.asList(1, 2), DBHelper.getQuestionSets(0));
		assertEquals(Arrays.asList(3, 4), DBHelper.getQuestionSets(1));
		assertEquals(20, DBHelper.getAllQuestionData(1, 0).size());
		assertEquals(20, DBHelper.getAllQuestionData(3, 1).size());
		// Set 3 holds only Hindi rows, so the English filter finds nothing.
		assertEquals(0, DBHelper.getAllQuestionData(3, 0).size());
		for (int set = 1; set <= 4; set++)
			for (QuestionAnswerData questn : DBHelper.getTestResult(set)) {
				List<QuestionAnswerData> options = DBHelper.getOptionsData(questn.getQid());
				int right = 0;
				for (QuestionAnswerData option : options)
					right += option.getIs_correct();
				// Every question must have four options whose is_correct values sum to 1, and the
				// question text names any that fails.
				assertEquals(questn.getQuestion(), "4 1", options.size() + " " + right);
			}
	}

	@Test
	public void picksAreGradedStoredCountedAndReset() {
		DBHelper.init(RuntimeEnvironment.getApplication());
		List<QuestionAnswerData> questions = DBHelper.getAllQuestionData(2, 0);
		int first = questions.get(0).getQid(), second = questions.get(1).getQid();
		// 42 is the right option of set 2's first question, so it grades 1 and is stored.
		assertEquals(1, DBHelper.validateOption("42", first));
		DBHelper.addResponse(1, first);
		assertEquals(0, DBHelper.validateOption("Mumbai", second));
		DBHelper.addResponse(0, second);
		assertEquals("New Delhi", DBHelper.getCorrectOption(second));
		assertEquals(1, DBHelper.getPercentage(2));
		questions = DBHelper.getTestResult(2);
		assertEquals("1 42", questions.get(0).getResponse() + " " + questions.get(0).getUser_selected_ans());
		assertEquals("0 Mumbai", questions.get(1).getResponse() + " " + questions.get(1).getUser_selected_ans());
		// The third question was never touched, so it keeps response 2 and an empty answer.
		assertEquals("2 ", questions.get(2).getResponse() + " " + questions.get(2).getUser_selected_ans());

		DBHelper.resetResponse();
		assertEquals(0, DBHelper.getPercentage(2));
		questions = DBHelper.getAllQuestionData(2, 0);
		assertEquals("2 ", questions.get(0).getResponse() + " " + questions.get(0).getUser_selected_ans());
	}
}
