/*
 * Keeps one SQLiteDatabase handle in a static field that init opens and every static query and
 * update then uses, so init must run before any of them or they dereference null. Reads come back
 * as QuestionAnswerData lists in qid or rowid order. Writes store a pick with validateOption,
 * store its grade with addResponse, and clear all picks with resetResponse. Grading is split in
 * two steps: validateOption only returns 1 or 0, and the caller must pass that value on to
 * addResponse.
 */
package net.syrinex.mocktestapp;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The question bank in SQLite. The database is created from assets/questions.sql the first time
 * init runs; the static members then work on it. Response 2 means not answered, 1 right, 0 wrong.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "questions.db";
	/**
	 * Shared by every screen in the process and replaced only by init.
	 */
	private static SQLiteDatabase db;
	private final Context context;

	/**
	 * Version 1 is passed on, and onCreate runs only when no file named DB_NAME exists yet.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static void init(Context context) {
		DBHelper helper = new DBHelper(context.getApplicationContext());
		// An open handle is kept while its file still exists. Otherwise a new helper opens the
		// file, and getWritableDatabase runs onCreate when the file is missing.
		if (db == null || !db.isOpen() || !helper.checkDataBase())
			db = helper.getWritableDatabase();
	}

	public boolean checkDataBase() {
		return context.getDatabasePath(DB_NAME).exists();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getAssets().open("questions.sql");
			// Splits only on a semicolon that ends a line, so "a; b" on one line stays one
			// statement.
			Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
			while (statements.hasNext())
				db.execSQL(statements.next());
			in.close();
		} catch (IOException e) {
			// onCreate cannot declare IOException, so a missing or unreadable asset is rethrown
			// unchecked and stops creation.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Clears every set of both languages, not only the one just finished.
	 */
	public static void resetResponse() {
		db.execSQL("UPDATE questions SET response = 2, user_selected_ans = ''");
	}

	public static List<QuestionAnswerData> getAllQuestionData(int set, int language) {
		return questions("set_no = ? AND language = ?", String.valueOf(set), String.valueOf(language));
	}

	public static List<QuestionAnswerData> getTestResult(int set) {
		// There is no language filter because set numbers run on across languages: English holds 1
		// and 2, Hindi 3 and 4.
		return questions("set_no = ?", String.valueOf(set));
	}

	private static List<QuestionAnswerData> questions(String where, String... params) {
		List<QuestionAnswerData> list = new ArrayList<QuestionAnswerData>();
		// Only the values are bound, while where is pasted in, so each ? in it needs one entry in
		// params.
		Cursor c = db.rawQuery("SELECT qid, question, response, user_selected_ans FROM questions WHERE "
				+ where + " ORDER BY qid", params);
		while (c.moveToNext())
			list.add(new QuestionAnswerData(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3)));
		c.close();
		return list;
	}

	public static List<Integer> getQuestionSets(int language) {
		List<Integer> sets = new ArrayList<Integer>();
		Cursor c = db.rawQuery("SELECT DISTINCT set_no FROM questions WHERE language = ? ORDER BY set_no",
				new String[] { String.valueOf(language) });
		while (c.moveToNext())
			sets.add(c.getInt(0));
		c.close();
		return sets;
	}

	public static List<QuestionAnswerData> getOptionsData(int qid) {
		List<QuestionAnswerData> list = new ArrayList<QuestionAnswerData>();
		// Options keep the script's insertion order through rowid. The two-argument constructor
		// leaves qid and question unset.
		Cursor c = db.rawQuery("SELECT options, is_correct FROM options WHERE qid = ? ORDER BY rowid",
				new String[] { String.valueOf(qid) });
		while (c.moveToNext())
			list.add(new QuestionAnswerData(c.getString(0), c.getInt(1)));
		c.close();
		return list;
	}

	public static String getCorrectOption(int qid) {
		// stringForQuery returns the first matching row and throws SQLiteDoneException when no
		// option of qid is marked correct.
		return DatabaseUtils.stringForQuery(db, "SELECT options FROM options WHERE qid = ? AND is_correct = 1",
				new String[] { String.valueOf(qid) });
	}

	/** Stores text as the question's chosen answer; 1 when it is the right option, else 0. */
	public static int validateOption(String text, int qid) {
		// The pick is saved before grading, right or wrong, and response stays as it was until
		// addResponse.
		db.execSQL("UPDATE questions SET user_selected_ans = ? WHERE qid = ?", new Object[] { text, qid });
		// This is an exact string match, so a difference in case or spacing grades as wrong. A
		// null text throws here, after the update has already run.
		return text.equals(getCorrectOption(qid)) ? 1 : 0;
	}

	public static void addResponse(int response, int qid) {
		db.execSQL("UPDATE questions SET response = ? WHERE qid = ?", new Object[] { response, qid });
	}

	/** How many of the set's questions are answered right. */
	public static int getPercentage(int set) {
		// Counts only response 1, so wrong (0) and unanswered (2) rows add nothing. Turning the
		// count into a percentage is left to the caller.
		return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM questions WHERE set_no = ? AND response = 1",
				new String[] { String.valueOf(set) });
	}
}
