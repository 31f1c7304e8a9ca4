/*
 * Reads the set and language from its intent and lists that set's questions in qid order with
 * 1-based labels. Hindi rows are drawn in the Mangal font. Both ways out carry the set and
 * language on.
 */
package net.syrinex.mocktestapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questions of the running set. A pick returns its 0-based index to StartTestActivity
 * as questionNo; the finish button ends the test and opens its result.
 */
public class ReviewQuestionsActivity extends Activity {

	/**
	 * Kept from the intent so that both listeners can pass them on.
	 */
	private int qlanguage, currentSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_questions);

		Intent i = getIntent();
		qlanguage = i.getIntExtra("qlanguage", 0);
		currentSet = i.getIntExtra("currentSet", 0);

		List<String> questions = new ArrayList<String>();
		// Each label number is the list size before adding, giving 1, 2, 3 in qid order.
		for (QuestionAnswerData questn : DBHelper.getAllQuestionData(currentSet, qlanguage))
			questions.add(questions.size() + 1 + ". " + questn.getQuestion());

		// Loaded once and only for language 1; null leaves the default font.
		final Typeface mangal = qlanguage == 1 ? Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf") : null;
		ListView questionList = findViewById(R.id.questionList);
		questionList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, questions) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				// Applied on every call because super.getView may return a freshly inflated row.
				if (mangal != null)
					item.setTypeface(mangal);
				return item;
			}
		});
		questionList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The 0-based position in the same qid order, so row 0 is the set's first
				// question.
				data.putExtra("questionNo", position);
				data.putExtra("qlanguage", qlanguage);
				data.putExtra("currentSet", currentSet);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		findViewById(R.id.btnFinish).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task closes the test screen below, and with it its countdown.
				Intent i = new Intent(ReviewQuestionsActivity.this, TestResultActivity.class);
				i.putExtra("currentSet", currentSet);
				i.putExtra("qlanguage", qlanguage);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				// Closes the review screen as well.
				finish();
			}
		});
	}
}
