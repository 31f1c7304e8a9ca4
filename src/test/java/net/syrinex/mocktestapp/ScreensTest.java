/*
 * Starts each screen from the intent the previous one produced, reading started intents from
 * Robolectric's shadows rather than launching them. next and pick are also used by
 * TestResultActivityTest. The review tests begin with a test screen built through
 * StartTestActivityTest.start.
 */
package net.syrinex.mocktestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher, the set lists and the review screen, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Takes the next started intent and asserts its target class. When nothing was started, i is
	 * null and getComponent throws.
	 */
	static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static Intent pick(Activity a, int listId, int position) {
		ListView list = a.findViewById(listId);
		// Lays out the list's rows so that getChildAt returns a view to click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		// This is null when the click only sets a result, as on the review screen.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheSetsOfEachLanguage() {
		// Resolves the manifest's launcher entry, showing that QuizMainActivity is the entry
		// screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.syrinex.mocktestapp");
		assertEquals(QuizMainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(QuizMainActivity.class, launch).setup().get();
		main.findViewById(R.id.english).performClick();
		assertEquals(0, next(main, EnglishQuestionSetsActivity.class).getIntExtra("qlanguage", -1));
		main.findViewById(R.id.hindi).performClick();
		assertEquals(1, next(main, HindiQuestionSetsActivity.class).getIntExtra("qlanguage", -1));
	}

	@Test
	public void setListsStartTheTestOfThePickedSet() {
		Activity english = Robolectric.buildActivity(EnglishQuestionSetsActivity.class).setup().get();
		assertEquals(2, ((ListView) english.findViewById(R.id.setList)).getCount());
		// Position 1 is the second English set, set_no 2.
		Intent test = pick(english, R.id.setList, 1);
		assertEquals("2 0", test.getIntExtra("currentSet", 0) + " " + test.getIntExtra("qlanguage", -1));

		Activity hindi = Robolectric.buildActivity(HindiQuestionSetsActivity.class).setup().get();
		// The first Hindi row carries set 3, not 1.
		test = pick(hindi, R.id.setList, 0);
		assertEquals(StartTestActivity.class.getName(), test.getComponent().getClassName());
		assertEquals("3 1", test.getIntExtra("currentSet", 0) + " " + test.getIntExtra("qlanguage", -1));
	}

	@Test
	public void reviewPickShowsThatQuestionAnsweredAndUngraded() {
		StartTestActivity test = StartTestActivityTest.start(1, 0).get();
		// The third option is a wrong answer to What is 2 + 3?, whose right option is the first.
		test.findViewById(R.id.optn3).performClick();
		test.findViewById(R.id.btnReview).performClick();
		// Review is started for a result, so its intent sits in the for-result queue.
		ShadowActivity.IntentForResult forReview = shadowOf(test).getNextStartedActivityForResult();
		ActivityController<ReviewQuestionsActivity> review = Robolectric
				.buildActivity(ReviewQuestionsActivity.class, forReview.intent).setup();
		assertEquals(20, ((ListView) review.get().findViewById(R.id.questionList)).getCount());
		pick(review.get(), R.id.questionList, 0);
		assertTrue(review.get().isFinishing());
		ShadowActivity result = shadowOf(review.get());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(0, result.getResultIntent().getIntExtra("questionNo", -1));

		// Hands the review result back. The test screen returns to the first question, showing the
		// stored wrong pick and the right option marked.
		shadowOf(test).receiveResult(forReview.intent, result.getResultCode(), result.getResultIntent());
		assertEquals("What is 2 + 3?", ((TextView) test.findViewById(R.id.questn)).getText().toString());
		assertEquals(R.drawable.incorrect_ans, StartTestActivityTest.background(test, R.id.optn3));
		assertEquals(R.drawable.correct_ans, StartTestActivityTest.background(test, R.id.optn1));
		// Clicking the right option on an already answered question grades nothing, so the count
		// stays 0.
		test.findViewById(R.id.optn1).performClick();
		assertEquals(0, DBHelper.getPercentage(1));
	}

	@Test
	public void reviewFinishEndsTheTestWithItsResult() {
		ActivityController<StartTestActivity> test = StartTestActivityTest.start(3, 1);
		test.get().findViewById(R.id.btnReview).performClick();
		Activity review = Robolectric.buildActivity(ReviewQuestionsActivity.class,
				shadowOf(test.get()).getNextStartedActivity()).setup().get();
		review.findViewById(R.id.btnFinish).performClick();
		Intent result = next(review, TestResultActivity.class);
		assertEquals("3 1", result.getIntExtra("currentSet", 0) + " " + result.getIntExtra("qlanguage", -1));
		// Robolectric does not act on the flag, so the test screen is destroyed by hand below.
		assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		test.pause().stop().destroy();
		// This runs past the 60-minute limit, and no started screen means the countdown ended with
		// the activity.
		StartTestActivityTest.idleMinutes(61);
		assertNull(shadowOf(test.get()).getNextStartedActivity());
	}
}
