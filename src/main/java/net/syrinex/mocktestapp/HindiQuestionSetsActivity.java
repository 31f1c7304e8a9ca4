/*
 * Shows the same set list as the English screen, only with language code 1.
 */
package net.syrinex.mocktestapp;

import android.app.Activity;
import android.os.Bundle;

/** Lists the Hindi question sets; a pick starts the test of that set. */
public class HindiQuestionSetsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EnglishQuestionSetsActivity.showSets(this, 1);
	}
}
