/*
 * Drives the test screen under Robolectric one set at a time. It checks the screen's text, option
 * backgrounds and answer popup against the bank and the rows DBHelper stores. Time is simulated by
 * idling the main looper, so the 60-minute countdown can run out within one call. start,
 * background and idleMinutes are shared with ScreensTest.
 */
package net.syrinex.mocktestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTestActivityTest {

	/**
	 * Passes the set and language extras and runs create through resume. It then idles the main
	 * looper so that work posted at start-up has run.
	 */
	static ActivityController<StartTestActivity> start(int set, int language) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StartTestActivity.class);
		i.putExtra("currentSet", set).putExtra("qlanguage", language);
		ActivityController<StartTestActivity> test = Robolectric.buildActivity(StartTestActivity.class, i).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return test;
	}

	static String text(StartTestActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int background(StartTestActivity a, int id) {
		// Returns the drawable resource a background was built from, for comparison with
		// R.drawable ids.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The answer popup last shown. */
	static View popup() {
		// Answer popups are read from the application shadow, which keeps the latest PopupWindow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void idleMinutes(int minutes) {
		// Advances the main looper clock, firing every timer that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	@Test
	public void showsFirstQuestionOptionsAndTime() {
		StartTestActivity a = start(1, 0).get();
		assertEquals("1 of 50", text(a, R.id.out_of));
		assertEquals("What is 2 + 3?", text(a, R.id.questn));
		// Options appear in rowid order.
		assertEquals("5 4 6 7", text(a, R.id.optn1) + " " + text(a, R.id.optn2) + " " + text(a, R.id.optn3)
				+ " " + text(a, R.id.optn4));
		assertEquals("Time Remaining: 60 min", text(a, R.id.timer));
	}

	@Test
	public void gradesRightAndWrongAnswersAndMovesOn() {
		StartTestActivity a = start(1, 0).get();
		// 5 is right, so the chosen option takes correct_ans and the popup repeats it with the
		// same background.
		a.findViewById(R.id.optn1).performClick();
		assertEquals(R.drawable.correct_ans, background(a, R.id.optn1));
		View popup = popup();
		assertEquals("5", ((TextView) popup.findViewById(R.id.correctAns)).getText().toString());
		assertEquals(R.drawable.correct_ans, shadowOf(popup.getBackground()).getCreatedFromResId());
		// Closing the popup moves to the next question and resets option backgrounds to
		// option_shape.
		popup.findViewById(R.id.btn_close_popup).performClick();

		assertEquals("2 of 50", text(a, R.id.out_of));
		assertEquals(R.drawable.option_shape, background(a, R.id.optn1));
		// Rome is wrong, so it takes incorrect_ans while Paris is marked correct_ans.
		a.findViewById(R.id.optn1).performClick();
		assertEquals(R.drawable.incorrect_ans, background(a, R.id.optn1));
		assertEquals(R.drawable.correct_ans, background(a, R.id.optn2));
		popup = popup();
		assertEquals("Paris", ((TextView) popup.findViewById(R.id.correctAns)).getText().toString());
		assertEquals(R.drawable.incorrect_ans, shadowOf(popup.getBackground()).getCreatedFromResId());

		QuestionAnswerData first = DBHelper.getTestResult(1).get(0), second = DBHelper.getTestResult(1).get(1);
		// Both picks are stored with their grades: 1 with 5, then 0 with Rome.
		assertEquals("1 5 0 Rome", first.getResponse() + " " + first.getUser_selected_ans() + " "
				+ second.getResponse() + " " + second.getUser_selected_ans());
	}

	@Test
	public void skipMovesOnUngradedAndOpensReviewOnTheLast() {
		StartTestActivity a = start(2, 0).get();
		// A skip stores nothing: the first question keeps response 2 and no other screen starts.
		a.findViewById(R.id.btnSkip).performClick();
		assertEquals("2 of 50", text(a, R.id.out_of));
		assertEquals("Capital of India?", text(a, R.id.questn));
		assertEquals(2, DBHelper.getTestResult(2).get(0).getResponse());
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.btnSkip).performClick();
		a.findViewById(R.id.btnSkip).performClick();
		// After the third skip the counter stays at 3 and review is started for a result with the
		// set number.
		assertEquals("3 of 50", text(a, R.id.out_of));
		Intent review = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ReviewQuestionsActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(2, review.getIntExtra("currentSet", 0));

		// The third option answers this question. Closing the popup starts review again, which is
		// then cancelled with no data.
		a.findViewById(R.id.optn3).performClick();
		popup().findViewById(R.id.btn_close_popup).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, StartTestActivity.RESULT_CANCELED, null);
		// After the cancel, a click on the first option changes nothing: the stored pick stays 3,
		// graded 1.
		a.findViewById(R.id.optn1).performClick();
		assertEquals("1 3", DBHelper.getTestResult(2).get(2).getResponse() + " " + DBHelper.getTestResult(2).get(2).getUser_selected_ans());
	}

	@Test
	public void timeUpOpensResultInTheTestsLanguage() {
		StartTestActivity a = start(1, 0).get();
		// Minutes count down from 60, so after 59 minutes one is left.
		idleMinutes(59);
		assertEquals("Time Remaining: 1 min", text(a, R.id.timer));
		// Two more minutes pass the limit. The timer text changes, the screen finishes, and it
		// starts the result screen for set 1 in language 0.
		idleMinutes(2);
		assertEquals("sorry timeup", text(a, R.id.timer));
		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra("currentSet", 0));
		assertEquals(0, result.getIntExtra("qlanguage", 1));
	}

	@Test
	public void backAfterReviewStopsTheOnlyCountdownAndResetsResponses() {
		StartTestActivity a = start(1, 0).get();
		a.findViewById(R.id.optn1).performClick();
		a.findViewById(R.id.btnReview).performClick();
		Intent data = new Intent().putExtra("questionNo", 0).putExtra("currentSet", 1).putExtra("qlanguage", 0);
		// Returns from review with the OK data ReviewQuestionsActivity sends for its first row.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), StartTestActivity.RESULT_OK, data);
		assertEquals(1, DBHelper.getPercentage(1));

		// Back resets every stored pick, as the count of 0 and the empty answer show.
		a.onBackPressed();
		assertEquals(0, DBHelper.getPercentage(1));
		assertEquals("", DBHelper.getTestResult(1).get(0).getUser_selected_ans());
		// Nothing starts within 61 minutes, so no countdown outlives the back press, including any
		// begun on the return from review.
		idleMinutes(61);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void closesWithToastWithoutSet() {
		// Without extras no questions are found, so a toast shows and the screen finishes.
		StartTestActivity a = Robolectric.buildActivity(StartTestActivity.class).setup().get();
		assertEquals("sorry no questions for this language..", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Set 3 has no English rows, which gives the same toast.
		a = start(3, 0).get();
		assertEquals("sorry no questions for this language..", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void rotationKeepsTheRunningTest() {
		ActivityController<StartTestActivity> test = start(1, 0);
		test.get().findViewById(R.id.optn1).performClick();
		popup().findViewById(R.id.btn_close_popup).performClick();
		Configuration landscape = new Configuration(test.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Recreates the activity, and both the counter and the stored grade survive.
		test.configurationChange(landscape);
		assertEquals("2 of 50", text(test.get(), R.id.out_of));
		assertEquals(1, DBHelper.getPercentage(1));
	}

	@Test
	public void drawsHindiInMangal() {
		StartTestActivity a = start(3, 1).get();
		assertEquals("२ + ३ = ?", text(a, R.id.questn));
		for (int id : new int[] { R.id.questn, R.id.optn4 }) {
			ShadowTypeface font = Shadow.extract(((TextView) a.findViewById(id)).getTypeface());
			// ShadowTypeface records the asset path a typeface was built from, here the Mangal
			// font.
			assertEquals("fonts/mangal.ttf", font.getFontDescription().getFamilyName());
		}
	}
}
