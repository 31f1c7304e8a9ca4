/*
 * Fills in answers through DBHelper as the test screen would, then builds the result screen and
 * reads its score, pass message and answer table. Each test opens the database first so that
 * answer can write before any screen exists. The button tests check that try-again and exit both
 * clear every pick before moving on.
 */
package net.syrinex.mocktestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class TestResultActivityTest {

	@Before
	public void openDatabase() {
		DBHelper.init(RuntimeEnvironment.getApplication());
	}

	/** Answers the set's first questions as the test screen does: right ones, then wrong ones. */
	static void answer(int set, int right, int wrong) {
		List<QuestionAnswerData> questions = DBHelper.getTestResult(set);
		for (int n = 0; n < right + wrong; n++) {
			int qid = questions.get(n).getQid();
			for (QuestionAnswerData option : DBHelper.getOptionsData(qid))
				if (option.getIs_correct() == (n < right ? 1 : 0)) {
					// Grades and stores as the test screen does. Asking for more answers than the
					// set has questions makes questions.get throw.
					DBHelper.addResponse(DBHelper.validateOption(option.getOptions(), qid), qid);
					break;
				}
		}
	}

	static TestResultActivity result(int set, int language) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class);
		i.putExtra("currentSet", set).putExtra("qlanguage", language);
		return Robolectric.buildActivity(TestResultActivity.class, i).setup().get();
	}

	static String cells(TableLayout table, int row) {
		TableRow r = (TableRow) table.getChildAt(row);
		String s = "";
		for (int c = 0; c < r.getChildCount(); c++)
			s += (c > 0 ? "|" : "") + ((TextView) r.getChildAt(c)).getText();
		return s;
	}

	static int answerBackground(TableLayout table, int row) {
		// Cell 1 is the Your Answer column.
		return shadowOf(((TableRow) table.getChildAt(row)).getChildAt(1).getBackground()).getCreatedFromResId();
	}

	static String text(TestResultActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsScorePassMarkAndTableCutForEnglish() {
		answer(1, 18, 1);
		TestResultActivity a = result(1, 0);
		// 18 right out of 50 gives 36.0% and passes, while 17 right below gives 34.0% and does
		// not.
		assertEquals("Your percentage is 36.0%", text(a, R.id.per));
		assertEquals("Congratulatios..! you have passed.", text(a, R.id.result));
		assertEquals("Questions|Your Answer|Right Answer", cells(a.findViewById(R.id.tableHeader), 0));
		TableLayout table = a.findViewById(R.id.tableData);
		assertEquals(20, table.getChildCount());
		// Question text is cut to its first 11 characters plus two dots, so What is 2 + ends in
		// two dots. A right answer shows in both answer cells.
		assertEquals("What is 2 +..|5|5", cells(table, 0));
		assertEquals("Frozen wate..|Steam|Ice", cells(table, 18));
		assertEquals("Hours in a ..|Not Attempted|24", cells(table, 19));
		assertEquals(R.drawable.text_view_correct, answerBackground(table, 0));
		// Row 18 holds the one wrong answer, and row 19 the first unanswered question.
		assertEquals(R.drawable.text_view_incorrect, answerBackground(table, 18));
		assertEquals(R.drawable.not_attemp, answerBackground(table, 19));
		TextView header = (TextView) ((TableRow) ((TableLayout) a.findViewById(R.id.tableHeader)).getChildAt(0)).getChildAt(0);
		// Header and data cells share one maximum width, so the columns line up.
		assertEquals(((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getMaxWidth(), header.getMaxWidth());

		DBHelper.resetResponse();
		answer(1, 17, 0);
		a = result(1, 0);
		assertEquals("Your percentage is 34.0%", text(a, R.id.per));
		assertEquals("Try again..! you can do well next time.", text(a, R.id.result));

		// A second helper on the same file rewrites one right option of set 2 with a comma and a
		// currency sign. Set 2 is unanswered, so its first row shows Not Attempted and that text
		// whole.
		new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("UPDATE options SET options = '₹ 1,000.00' WHERE qid = 21 AND is_correct = 1");
		assertEquals("What is 6 x..|Not Attempted|₹ 1,000.00", cells(result(2, 0).findViewById(R.id.tableData), 0));
	}

	@Test
	public void keepsHindiWholeInMangal() {
		answer(3, 3, 0);
		TableLayout table = result(3, 1).findViewById(R.id.tableData);
		// Hindi questions are not cut, unlike the English ones.
		assertEquals("सप्ताह में कितने दिन?|सात|सात", cells(table, 2));
		for (int c = 0; c < 3; c++) {
			ShadowTypeface font = Shadow.extract(((TextView) ((TableRow) table.getChildAt(2)).getChildAt(c)).getTypeface());
			assertEquals("fonts/mangal.ttf", font.getFontDescription().getFamilyName());
		}
	}

	@Test
	public void tryAgainResetsAndRestartsTheSet() {
		answer(3, 2, 0);
		TestResultActivity a = result(3, 1);
		a.findViewById(R.id.tryNext).performClick();
		// Try again clears the picks before restarting the same set in the same language.
		assertEquals(0, DBHelper.getPercentage(3));
		Intent again = ScreensTest.next(a, StartTestActivity.class);
		assertEquals("3 1", again.getIntExtra("currentSet", 0) + " " + again.getIntExtra("qlanguage", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitResetsAndOpensTheSetsOfTheLanguage() {
		answer(1, 2, 0);
		TestResultActivity a = result(1, 0);
		a.findViewById(R.id.exit).performClick();
		assertEquals(0, DBHelper.getPercentage(1));
		// Exit returns to the set list for the result's language, English here and Hindi below.
		assertEquals(0, ScreensTest.next(a, EnglishQuestionSetsActivity.class).getIntExtra("qlanguage", -1));
		a = result(3, 1);
		a.findViewById(R.id.exit).performClick();
		assertEquals(1, ScreensTest.next(a, HindiQuestionSetsActivity.class).getIntExtra("qlanguage", -1));
	}

	@Test
	public void backOpensTheLauncherScreen() {
		TestResultActivity a = result(1, 0);
		a.onBackPressed();
		// Back goes to the launcher rather than to the previous screen.
		ScreensTest.next(a, QuizMainActivity.class);
		assertTrue(a.isFinishing());
	}
}
