/*
 * Runs one timed multiple-choice test. It loads a question set for the language and set numbers
 * passed in the launching intent, shows one question with four option buttons, grades a tap
 * against the database and steps through the set. Every handler shares the same fields: question
 * is the zero-based index into qdata, and questn, opdata, userResponse, user_selected_ans and
 * correct_option1 describe the question on screen, so each path that changes question reloads all
 * of them before calling setOptions. Skip and the popup's close button move on one question, and
 * at the last question both open the review screen, whose result sets the index and reloads
 * through setQuestionsAndOptions. A one-hour countdown starts on the first load and opens the
 * result screen when it runs out.
 */
package net.syrinex.mocktestapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class StartTestActivity extends Activity implements OnClickListener {

	/**
	 * Tags the review screen's launches; onActivityResult reloads only for results that carry this
	 * code.
	 */
	public static final int REQUEST_CODE = 1;
	Button optn1, optn2, optn3, optn4;
	private Button btnSkip;
	private Button btnReview;
	TextView txtQuestn, correctAns, txtcDown, txtQuestnOutof;
	List<QuestionAnswerData> optnData = new ArrayList<QuestionAnswerData>();
	List<QuestionAnswerData> qustnData = new ArrayList<QuestionAnswerData>();
	/**
	 * qdata holds the loaded set in display order and opdata the options of the question on
	 * screen; setOptions reads opdata entries 0 to 3, so opdata needs at least four.
	 */
	List<QuestionAnswerData> qdata, opdata;
	/**
	 * questn is the qdata entry at index question; optn is reused as a cursor while setOptions
	 * fills the four buttons.
	 */
	QuestionAnswerData questn, optn;
	/**
	 * Zero-based index into qdata; the label shows it plus one, so index 0 reads "1 of 50".
	 */
	private int question = 0;
	String user_selected_ans;
	/**
	 * Response read from the question on screen: grading in onClick runs only while it is 2, and
	 * setOptions colours the buttons only when it is 0 or 1.
	 */
	int userResponse;
	Animation animFadeIn, animRightToLeft, animLeftToRight;
	CountDownTimer countDownTimer;
	int second = 59;
	private int qlanguage, currentSet;
	PopupWindow pwindo;
	Button btnClosePopup;
	/**
	 * Correct option text of the question on screen, which setOptions compares with each button's
	 * text.
	 */
	String correct_option1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_test_activity);
		
		// animations for the question and the options
		animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animLeftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right_translate);
		animRightToLeft = AnimationUtils.loadAnimation(this,	R.anim.right_to_left_translate);
		
		animFadeIn.setStartOffset(0);					
		
		Intent i = getIntent();
		// Both extras default to 0 when absent; qlanguage 1 switches the question and option text
		// to the bundled mangal.ttf font.
		qlanguage = i.getIntExtra("qlanguage", 0);
		currentSet = i.getIntExtra("currentSet", 0);
		Log.e("qlanguage----> ", qlanguage + "");
		Log.e("currentSet----> ", currentSet + "");

		optn1 = findViewById(R.id.optn1);
		optn2 = findViewById(R.id.optn2);
		optn3 = findViewById(R.id.optn3);
		optn4 = findViewById(R.id.optn4);
		txtQuestn = findViewById(R.id.questn);
		txtcDown = findViewById(R.id.timer);
		txtQuestnOutof = findViewById(R.id.out_of);
		
		// resetResponse runs here, before setQuestionsAndOptions reads each question's stored
		// response, so the responses loaded below are read after the reset.
		DBHelper.init(this);
		DBHelper myDbHelper = new DBHelper(this);
		DBHelper.resetResponse();
		
				boolean dbExist = myDbHelper.checkDataBase();
				Log.e("dbExist---------> ", dbExist+"");
				// Without the database qdata stays null and no question is shown.
				if(dbExist)
					setQuestionsAndOptions(StartTestActivity.this);
		
		btnSkip = findViewById(R.id.btnSkip);
		// Moves on without grading: all four buttons go back to the plain shape first, then the
		// next question loads.
		btnSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				optn1.setBackgroundResource(R.drawable.option_shape);
				optn2.setBackgroundResource(R.drawable.option_shape);
				optn3.setBackgroundResource(R.drawable.option_shape);
				optn4.setBackgroundResource(R.drawable.option_shape);
				
				// At the last index, e.g. 49 in a set of 50, review opens instead of advancing;
				// from index 48 the index becomes 49 and the label reads "50 of 50".
				if(question == qdata.size()-1){
					Log.e("questionArraySize finish-------> ", qdata.size()+"");
					Log.e("question finish-------> ", question+"");
					Intent i = new Intent(StartTestActivity.this, ReviewQuestionsActivity.class);		
					i.putExtra("currentSet", currentSet);
					i.putExtra("qlanguage", qlanguage);
					startActivityForResult(i, REQUEST_CODE);
				}else if(question < qdata.size()){
					// The index moves first, and every field that describes the current question
					// is reloaded from it before setOptions, which reads those fields.
					question++;
					questn=qdata.get(question);
					txtQuestnOutof.setText(String.valueOf(question+1) +" of 50");
					txtQuestnOutof.setPadding(5, 5, 5, 5);
					userResponse = questn.getResponse();				
					Log.e("userResponse-------> ", userResponse+"");
					user_selected_ans = questn.getUser_selected_ans();			
					Log.e("user_selected_ans-------> ", user_selected_ans+"");
					correct_option1 = DBHelper.getCorrectOption(questn.getQid());			
					Log.e("correct_option1-------> ", correct_option1+"");
					Log.e("questionArraySize-------> ", qdata.size()+"");
					Log.e("question-------> ", question+"");		
					opdata = DBHelper.getOptionsData(questn.getQid());
					
					if(qlanguage == 1){
						txtQuestn.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/mangal.ttf"));					
					}
					txtQuestn.setText(questn.getQuestion());
					// A fresh animation is loaded for each question, so the fade plays again every
					// time the text changes.
					animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					txtQuestn.setAnimation(animFadeIn);
					txtQuestn.setPadding(5, 5, 5, 5);	
					setOptions();			
				}
			}
		});
		
		btnReview = findViewById(R.id.btnReview);
		// Opens review from any question; this screen stays open underneath and the countdown
		// keeps running.
		btnReview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StartTestActivity.this, ReviewQuestionsActivity.class);
				i.putExtra("currentSet", currentSet);
				i.putExtra("qlanguage", qlanguage);
				startActivityForResult(i, REQUEST_CODE);
			}
		});
		
		
	}
	
	/**
	 * Fills the four buttons from opdata in order. For a question already answered (userResponse 0
	 * or 1) it redraws the outcome: the stored pick is green if it matches correct_option1 and red
	 * otherwise, and the button that shows correct_option1 is green. Example: a stored pick "B"
	 * with correct "C" leaves B red, C green and the others plain. In that case user_selected_ans
	 * and correct_option1 are dereferenced, so both must be non-null.
	 */
	public void setOptions() {
		optn1.setBackgroundResource(R.drawable.option_shape);
		optn2.setBackgroundResource(R.drawable.option_shape);
		optn3.setBackgroundResource(R.drawable.option_shape);
		optn4.setBackgroundResource(R.drawable.option_shape);
		
		optn1.setText("");
		optn2.setText("");
		optn3.setText("");
		optn4.setText("");
		optn = opdata.get(0);
		// The typeface is set only for language 1; for other languages a button keeps the typeface
		// it already has.
		if (qlanguage == 1) {
			optn1.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf"));
		}
		optn1.setText(optn.getOptions());
		if (userResponse == 1 || userResponse == 0) {			
			if (user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn1.setBackgroundResource(R.drawable.correct_ans);
			} else if (!user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn1.setBackgroundResource(R.drawable.incorrect_ans);
			} else if (correct_option1.equals(optn.getOptions())) {
				optn1.setBackgroundResource(R.drawable.correct_ans);
			}
		}
		// slide-in animation for each option
		animLeftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right_translate);
		optn1.setAnimation(animLeftToRight);
		Log.e("optn1----> ", optn.getOptions());
		Log.e("optn1 Is_correct----> ", optn.getIs_correct() + "");

		optn = opdata.get(1);
		if (qlanguage == 1) {
			optn2.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf"));
		}
		optn2.setText(optn.getOptions());
		if (userResponse == 1 || userResponse == 0) {
			if (user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn2.setBackgroundResource(R.drawable.correct_ans);
			} else if (!user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn2.setBackgroundResource(R.drawable.incorrect_ans);
			} else if (correct_option1.equals(optn.getOptions())) {
				optn2.setBackgroundResource(R.drawable.correct_ans);
			}
		}
		// The buttons alternate direction: the first and third slide left to right, the second and
		// fourth right to left.
		animRightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left_translate);
		optn2.setAnimation(animRightToLeft);
		Log.e("optn2----> ", optn.getOptions());
		Log.e("optn2 Is_correct----> ", optn.getIs_correct() + "");

		optn = opdata.get(2);
		if (qlanguage == 1) {
			optn3.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf"));
		}
		optn3.setText(optn.getOptions());
		if (userResponse == 1 || userResponse == 0) {
			if (user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn3.setBackgroundResource(R.drawable.correct_ans);
			} else if (!user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn3.setBackgroundResource(R.drawable.incorrect_ans);				
			} else if (correct_option1.equals(optn.getOptions())) {
				optn3.setBackgroundResource(R.drawable.correct_ans);
			}
		}
		animLeftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right_translate);
		optn3.setAnimation(animLeftToRight);
		Log.e("optn3----> ", optn.getOptions());
		Log.e("optn3 Is_correct----> ", optn.getIs_correct() + "");

		optn = opdata.get(3);
		if (qlanguage == 1) {
			optn4.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf"));
		}
		optn4.setText(optn.getOptions());
		if (userResponse == 1 || userResponse == 0) {
			if (user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn4.setBackgroundResource(R.drawable.correct_ans);				
			} else if (!user_selected_ans.equals(correct_option1)
					&& user_selected_ans.equals(optn.getOptions())) {
				optn4.setBackgroundResource(R.drawable.incorrect_ans);
			} else if (correct_option1.equals(optn.getOptions())) {
				optn4.setBackgroundResource(R.drawable.correct_ans);
			}
		}
		animRightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left_translate);
		optn4.setAnimation(animRightToLeft);
		Log.e("optn4----> ", optn.getOptions());
		Log.e("optn4 Is_correct----> ", optn.getIs_correct() + "");
	}

	/**
	 * Grades a tap on one of the four option buttons against the database, stores the result,
	 * marks the right answer and shows the popup; taps arrive here only after
	 * setQuestionsAndOptions attaches this listener.
	 */
	@Override
	public void onClick(View v) {		
		// Check if user has already answered question once, if yes then skip answer validation.
			if (userResponse == 2) {						
				int response = 0;
				boolean user_is_correct = false;

				// Read once before the switch, so the same correct text drives both the highlight
				// and the popup.
				String correct_option = DBHelper.getCorrectOption(questn.getQid());
				Log.e("correct option is------> ", correct_option);
				switch (v.getId()) {
				case R.id.optn1:
					// Grading compares the button's current text, so it relies on setOptions
					// having filled the buttons for questn; validateOption returning 1 means
					// correct, and any other value counts as wrong.
					if ((DBHelper.validateOption(optn1.getText().toString(),
							questn.getQid())) == 1) {
						optn1.setBackgroundResource(R.drawable.correct_ans);
						response = 1;
						user_is_correct = true;
					} else {						
						optn1.setBackgroundResource(R.drawable.incorrect_ans);
					}
					break;
				case R.id.optn2:
					if ((DBHelper.validateOption(optn2.getText().toString(),
							questn.getQid())) == 1) {
						optn2.setBackgroundResource(R.drawable.correct_ans);
						response = 1;
						user_is_correct = true;
					} else {						
						optn2.setBackgroundResource(R.drawable.incorrect_ans);
					}
					break;
				case R.id.optn3:
					if ((DBHelper.validateOption(optn3.getText().toString(),
							questn.getQid())) == 1) {
						optn3.setBackgroundResource(R.drawable.correct_ans);
						response = 1;
						user_is_correct = true;
					} else {					
						optn3.setBackgroundResource(R.drawable.incorrect_ans);
					}
					break;
				case R.id.optn4:
					if ((DBHelper.validateOption(optn4.getText().toString(),
							questn.getQid())) == 1) {
						optn4.setBackgroundResource(R.drawable.correct_ans);
						response = 1;
						user_is_correct = true;
					} else {						
						optn4.setBackgroundResource(R.drawable.incorrect_ans);
					}
					break;
				// Any other view leaves response at 0, which is still stored below as a wrong
				// answer.
				default:
					break;
				}	
				
				// Stores 1 only for a correct pick; a wrong pick stores 0. The question then counts as
				// answered, so a later click on it, e.g. after a return from review, is not graded.
				DBHelper.addResponse(response, questn.getQid());
				userResponse = response;
				// Highlight correct answer
					if (correct_option.equals(optn1.getText().toString())) {
						optn1.setBackgroundResource(R.drawable.correct_ans);
					} else if (correct_option.equals(optn2.getText().toString())) {
						optn2.setBackgroundResource(R.drawable.correct_ans);
					} else if (correct_option.equals(optn3.getText().toString())) {
						optn3.setBackgroundResource(R.drawable.correct_ans);
					} else if (correct_option.equals(optn4.getText().toString())) {
						optn4.setBackgroundResource(R.drawable.correct_ans);
					}
				
				// The popup's close button, not this method, moves on to the next question.
				initializePopupWindow(v, correct_option, user_is_correct);
			}			
	}

	/**
	 * Loads the chosen set and shows the question at the current index, which is 0 on first launch
	 * or the index returned from review; that index must be below the set size.
	 */
	public void setQuestionsAndOptions(final Context c) {
		// Also called after review with a set and language that may have changed, so the whole
		// list is read again rather than reused.
		qdata = DBHelper.getAllQuestionData(currentSet, qlanguage);

		// A set with no questions in this language, such as currentSet 0 when the extra is
		// absent, shows a toast and closes the screen.
		if (qdata.size() > 0) {
			Log.e("qdata size------>", qdata.size() + "");
			questn = qdata.get(question);
			txtQuestnOutof.setText(String.valueOf(question+1) +" of 50");
			userResponse = questn.getResponse();
			Log.e("userResponse-------> ", userResponse+"");
			user_selected_ans = questn.getUser_selected_ans();			
			Log.e("user_selected_ans-------> ", user_selected_ans+"");
			correct_option1 = DBHelper.getCorrectOption(questn.getQid());			
			Log.e("correct_option1-------> ", correct_option1+"");
			Log.e("questionArraySize-------> ", qdata.size()+"");
			opdata = DBHelper.getOptionsData(questn.getQid());				
			if (qlanguage == 1) {
				txtQuestn.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/mangal.ttf"));				
			}
			txtQuestn.setText(questn.getQuestion());
			animFadeIn = AnimationUtils.loadAnimation(c, R.anim.fade_in);
			txtQuestn.setAnimation(animFadeIn);
			txtQuestn.setPadding(5, 5, 5, 5); 
			setOptions();
			// Listeners are attached only after a set loads, so the options do nothing when the
			// database is missing or the set has no questions.
			optn1.setOnClickListener(StartTestActivity.this);
			optn2.setOnClickListener(StartTestActivity.this);
			optn3.setOnClickListener(StartTestActivity.this);
			optn4.setOnClickListener(StartTestActivity.this);
			// 3601000 ms is 60 minutes plus one second, so the first tick reads 60 min rather than
			// 59. Ticks come every 1000 ms and show whole minutes only, e.g. 125000 ms left shows
			// "2 min". Started once per test: a return from review keeps the running countdown.
			if (countDownTimer == null)
			countDownTimer  = new CountDownTimer(3601000, 1000) {					
				@Override
				public void onTick(long millisUntilFinished) {
					txtcDown.setText("Time Remaining: " + millisUntilFinished/ 1000 / 60 +" min");	
				}
				@Override
				public void onFinish() {
					// On timeout the result screen opens with the same set and language, and this
					// screen closes so back does not return to the test.
					txtcDown.setText("sorry timeup");
					Intent i = new Intent(StartTestActivity.this, TestResultActivity.class);
					i.putExtra("currentSet", currentSet);
					i.putExtra("qlanguage", qlanguage);
					startActivity(i);
					countDownTimer.cancel();
					finish();
				}
			}.start();	
		}else{
			Toast.makeText(getApplicationContext(), "sorry no questions for this language..", Toast.LENGTH_LONG).show();
			finish();
		}
	}	
	
	/**
	 * Leaving with back cancels the countdown and resets the stored responses, so a later run
	 * starts with no answers; super.onBackPressed finishes the screen first.
	 */
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
		countDownTimer.cancel();
		DBHelper.resetResponse();
		second = 59;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The review screen's finish closes this screen; the countdown must not outlive it.
		if (countDownTimer != null)
			countDownTimer.cancel();
	}
	
	/**
	 * Shows a centred popup with the correct option text, on a green background for a right pick
	 * or red for a wrong one. Any exception is printed and swallowed, which leaves the graded
	 * question on screen with Skip still available to move on.
	 */
	private void initializePopupWindow(View parent, String correct_option, boolean user_is_correct) {
		
		try{
			// initialize a pop up window type
            Display display = getWindowManager().getDefaultDisplay();
	        DisplayMetrics outMetrics = new DisplayMetrics ();
	        display.getMetrics(outMetrics);
	        int screenHeight = outMetrics.heightPixels;
	        int screenWidth = outMetrics.widthPixels;
	        int optnWidth = screenHeight/2;
	        int optnHeight = screenWidth-40;
	        
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup_window,
					findViewById(R.id.popup_element));
			// The final true makes the popup focusable, so it takes input until its close button
			// dismisses it.
			pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pwindo.showAtLocation(parent, Gravity.CENTER, 0, 0);
			correctAns = layout.findViewById(R.id.correctAns);
			correctAns.setText(correct_option);
			correctAns.setGravity(Gravity.CENTER_HORIZONTAL);
			
			if (user_is_correct) {
				layout.setBackgroundResource(R.drawable.correct_ans);
			}else{
				layout.setBackgroundResource(R.drawable.incorrect_ans);
			}
			Log.i("correctAns a", "----" + correctAns);
			btnClosePopup = layout.findViewById(R.id.btn_close_popup);
			// Repeats the Skip button's advance, then dismisses the popup; on the last question
			// review opens and the popup is still dismissed.
			btnClosePopup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {	
					optn1.setBackgroundResource(R.drawable.option_shape);
					optn2.setBackgroundResource(R.drawable.option_shape);
					optn3.setBackgroundResource(R.drawable.option_shape);
					optn4.setBackgroundResource(R.drawable.option_shape);
					
					if(question == qdata.size()-1){
						Log.e("questionArraySize finish-------> ", qdata.size()+"");
						Log.e("question finish-------> ", question+"");
						Intent i = new Intent(StartTestActivity.this, ReviewQuestionsActivity.class);		
						i.putExtra("currentSet", currentSet);
						i.putExtra("qlanguage", qlanguage);
						startActivityForResult(i, REQUEST_CODE);
					}else if(question < qdata.size()){
						question++;
						questn=qdata.get(question);
						txtQuestnOutof.setText(String.valueOf(question+1) +" of 50");
						txtQuestnOutof.setPadding(5, 5, 5, 5);
						userResponse = questn.getResponse();				
						Log.e("userResponse-------> ", userResponse+"");
						user_selected_ans = questn.getUser_selected_ans();			
						Log.e("user_selected_ans-------> ", user_selected_ans+"");
						correct_option1 = DBHelper.getCorrectOption(questn.getQid());			
						Log.e("correct_option1-------> ", correct_option1+"");
						Log.e("questionArraySize-------> ", qdata.size()+"");
						Log.e("question-------> ", question+"");		
						opdata = DBHelper.getOptionsData(questn.getQid());
						
						if(qlanguage == 1){
							txtQuestn.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/mangal.ttf"));					
						}
						txtQuestn.setText(questn.getQuestion());
						animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
						txtQuestn.setAnimation(animFadeIn);
						txtQuestn.setPadding(5, 5, 5, 5);	
						setOptions();			
					}					
					pwindo.dismiss();
				}
			});						
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Review returns the question index, language and set to resume at; a missing questionNo
	 * resumes at the first question.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			super.onActivityResult(requestCode, resultCode, data);
			// Any result other than RESULT_OK leaves the current question as it was.
			if(resultCode == RESULT_OK){
				if(requestCode == REQUEST_CODE){
					question = data.getIntExtra("questionNo", 0);
					qlanguage = data.getIntExtra("qlanguage", 0);
					currentSet = data.getIntExtra("currentSet", 0);
					Log.e("onActivityResult question", question+"");
					Log.e("onActivityResult qlanguage", qlanguage+"");
					Log.e("onActivityResult currentSet", currentSet+"");
					// The reload attaches the listeners again on the same buttons;
					// setOnClickListener replaces the old one rather than adding a second.
					setQuestionsAndOptions(StartTestActivity.this);
				}
			}
		}catch(Exception ex){
			// A null data intent with RESULT_OK throws inside the try and shows as a short toast
			// instead of a crash.
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
