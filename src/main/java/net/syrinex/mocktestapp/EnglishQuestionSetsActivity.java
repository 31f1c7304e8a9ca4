/*
 * Builds the set list for a language code (0 here) and starts the test screen with the picked
 * set_no and that code. The Hindi screen reuses the same builder with its own code.
 */
package net.syrinex.mocktestapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** Lists the English question sets; a pick starts the test of that set. */
public class EnglishQuestionSetsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSets(this, 0);
	}

	/** Shows the sets of qlanguage that the question bank holds; also used for Hindi. */
	static void showSets(final Activity activity, final int qlanguage) {
		activity.setContentView(R.layout.question_sets);
		// The static handle must be open before getQuestionSets runs.
		DBHelper.init(activity);
		final List<Integer> sets = DBHelper.getQuestionSets(qlanguage);
		List<String> names = new ArrayList<String>();
		// Labels count list positions, not set numbers, so Hindi set 3 shows as Set 1.
		for (int i = 0; i < sets.size(); i++)
			names.add("Set " + (i + 1));

		ListView setList = activity.findViewById(R.id.setList);
		setList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		setList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(activity, StartTestActivity.class);
				// Maps the clicked position back to the real set_no.
				i.putExtra("currentSet", sets.get(position));
				i.putExtra("qlanguage", qlanguage);
				activity.startActivity(i);
			}
		});
	}
}
