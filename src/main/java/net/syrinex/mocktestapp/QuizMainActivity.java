/*
 * Launcher with one button per language, each starting the set list of that language.
 */
package net.syrinex.mocktestapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/** The launcher: English or Hindi, each opening the sets of that language. */
public class QuizMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_main);

		findViewById(R.id.english).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(QuizMainActivity.this, EnglishQuestionSetsActivity.class);
				// The set screens ignore this extra and fix their own code, 0 for English and 1
				// for Hindi.
				i.putExtra("qlanguage", 0);
				startActivity(i);
			}
		});

		findViewById(R.id.hindi).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(QuizMainActivity.this, HindiQuestionSetsActivity.class);
				i.putExtra("qlanguage", 1);
				startActivity(i);
			}
		});
	}
}
