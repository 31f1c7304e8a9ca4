/*
 * Shows the score and a per-question review for one finished test set, then sends the user on to a
 * retake, a set list or the main screen. onCreate reads the set number and language code from the
 * launching intent and asks DBHelper for the percentage, the answered questions and each correct
 * option. It then builds a three-column table of question, chosen answer and right answer under a
 * header row from setTableHeader. The header needs columnWidth, so it must run after the width is
 * computed. Both buttons call DBHelper.resetResponse before leaving, and back press goes to
 * QuizMainActivity.
 */
package net.syrinex.mocktestapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TestResultActivity extends Activity{

	private TableLayout table, tableHeader;
	/**
	 * Scratch view shared by onCreate and setTableHeader; each new cell is assigned here, styled,
	 * then added to a row before the next one replaces it.
	 */
	TextView cell;
	private TableRow row, headerRow;
	/**
	 * Language code 0 picks the English path (truncated text, English set list); 1 adds the mangal
	 * font and tiered cell heights.
	 */
	int currentSet, qlanguage;
	List<QuestionAnswerData> qdata;
	int columnWidth;
	
	
	 @Override
	protected void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.test_result);
	        
	        
	        
	        Intent intentt = getIntent();
	     	// Both extras fall back to 1 when the intent lacks them, so a missing language opens
	     	// in the font-and-height path.
	     	currentSet=intentt.getIntExtra("currentSet",1);
	     	qlanguage=intentt.getIntExtra("qlanguage",1);
	     	
	     	Log.e("qlanguage------>",""+qlanguage);
	        
	     	Log.e("currentSet------>",""+currentSet);
	     	
	     	// The next two try blocks only log the UTF-8 form of a fixed string; nothing later
	     	// reads hindi_correct_option.
	     	String hindi_correct_option="सेट";
	     	try {
				Log.e("hindi_correct_option------>",""+hindi_correct_option.getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	     	try {
	            final byte[] utf8Bytes = hindi_correct_option.getBytes("UTF8");
	            final String decoded = new String(utf8Bytes, "UTF8");
	            
	            // Concatenating a byte array logs its object identity, not its contents.
	            Log.e("orignal",""+utf8Bytes);
	            Log.e("abc",decoded);
	        }
	        catch (UnsupportedEncodingException e) {
	                  e.printStackTrace();
	        }
	     	Button tryNext = findViewById(R.id.tryNext);
			  tryNext.setOnClickListener(new View.OnClickListener() {

				 

				@Override
				public void onClick(View v) {
					// Runs before the retake starts, with the same set and language passed on so
					// StartTestActivity reopens this set.
					DBHelper.resetResponse();
		
					Intent intent = new Intent(TestResultActivity.this, StartTestActivity.class);
					intent.putExtra("currentSet",currentSet);
					intent.putExtra("qlanguage",qlanguage);
					startActivity(intent);
					// finish drops this screen, so back from the retake does not return to old
					// results.
					finish();
			
				}
				
			 });
			  Button exit = findViewById(R.id.exit);
				 
			  
			  
			  exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DBHelper.resetResponse();
						
						// Only 0 goes to the English list; every other code, not just 1, goes to
						// the Hindi list.
						if(qlanguage==0)
						{
						Intent intent = new Intent(TestResultActivity.this,EnglishQuestionSetsActivity .class);
						intent.putExtra("qlanguage",qlanguage);
						startActivity(intent);
						finish();
						}
						else
						{
							Intent intent = new Intent(TestResultActivity.this,HindiQuestionSetsActivity .class);
							intent.putExtra("qlanguage",qlanguage);
							startActivity(intent);
							finish();
							
						}
					}
		    	  
		      });
	        	table = findViewById(R.id.tableData);
	    		tableHeader = findViewById(R.id.tableHeader);
	        	TextView per = findViewById(R.id.per);
	        	TextView result = findViewById(R.id.result);
	        
	        	// The stored value is scaled by 100/50. If getPercentage returns 20, that gives
	        	// 20*100/50 = 40.0, which passes the 35 cut-off below; 17 gives 34.0 and fails.
	        	float percentage = DBHelper.getPercentage(currentSet);
	        	percentage = percentage*100;
	        	percentage = percentage/50;
	        	per.setText("Your percentage is "+percentage+"%");
	        	per.setTextColor(Color.rgb(43, 101, 237));
	        
	        	if(percentage>=35) result.setText("Congratulatios..! you have passed.");
	        	else result.setText("Try again..! you can do well next time.");
	        	per.setTextColor(Color.rgb(43, 101, 237));
	        	
	        	qdata = DBHelper.getTestResult(currentSet);
	        	
	        	DisplayMetrics metrics = new DisplayMetrics();
	        	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        	// Integer division drops the remainder: 1080 px gives 360 per column, 800 px gives
	        	// 266.
	        	int numCols = 3;
	        	// Kept in the field, which setTableHeader also reads for the header cells.
	           	columnWidth = (metrics.widthPixels/numCols);
	        	// Screen height in pixels picks the fixed cell height used for the language 1 rows
	        	// below.
	        	int height=metrics.heightPixels;
	        	Log.e("widthPixels/3-------> ",""+columnWidth);
	        	Log.e("metrics.heightPixels-------> ",""+metrics.heightPixels);
	        	Log.e("metrics.widthPixels-------> ",""+metrics.widthPixels);
	        	setTableHeader();
	        	// One row per entry in list order; an empty list leaves only the header.
	        	for(int i=0;i<qdata.size();i++){
	        	
	        		QuestionAnswerData questn = qdata.get(i);
	        		
                            //question
                		row = new TableRow(table.getContext());
	        		// The same weighted params object is given to the row and to each of its three
	        		// cells.
	        		TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
	        		row.setLayoutParams(params1);
	        		
	        		cell = new TextView(row.getContext());
	        		String question="";
	        		if(qlanguage==0)
	        		{
	        			// Text longer than 11 characters keeps its first 11 plus "..": a
	        			// 15-character question shows as 13 characters, and an 11-character one is
	        			// shown whole.
	        			if(questn.getQuestion().length() >11)
	        			{
	        				 question=questn.getQuestion().substring(0,11)+"..";
	        			}
	        			
	        			else
	        			{
	        				question=questn.getQuestion();
	        			}
	        			
	        		}
	        		else
	        		{
	        			question=questn.getQuestion();
	        			// Heights step by tier: up to 480 px gives 60, 481 to 620 gives 90, above
	        			// 620 gives 120; the last test is always true once the first two fail. The
	        			// same tiers repeat for the other two cells.
	        			if (height <=480)
	        			{
	        				cell.setHeight(60);
	        			}
	        			
	            		else if (height > 480 && height <=620)
	            		{
	            			cell.setHeight(90);
	            		}
	            		else if (height > 620)
	            		{
	            			cell.setHeight(120);
	            		}
	            		
	        		}
	        		// createFromAsset builds a new Typeface each time, so each language 1 cell
	        		// loads the font file again.
	        		if(qlanguage==1) cell.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/mangal.ttf"));
	        		cell.setText(question); 
					Log.e("questn.getQuestion()-------> ",questn.getQuestion());

	        		cell.setTextColor(Color.BLACK);
	        		cell.setBackgroundColor(Color.WHITE);
	        		
	        		cell.setTextSize(15);
	        		cell.setLayoutParams(params1);
	        		cell.setWidth(columnWidth);
	        		cell.setPadding(10, 5, 10, 5);
	        		
	        		cell.setGravity(Gravity.CENTER_HORIZONTAL);
	        		row.addView(cell);
	        
	        		//user selected answer
	        		cell = new TextView(row.getContext());
	        		cell.setPadding(10, 5, 10, 5);
	        		cell.setTextSize(15);
                    // An empty answer or the literal text "null" counts as not attempted and gets
                    // the not_attemp background instead of a right or wrong one.
                    if (questn.getUser_selected_ans().equals("")||(questn.getUser_selected_ans().equals("null")) || (questn.getUser_selected_ans().equals(null)))
                    {
                    	cell.setText("Not Attempted"); 
                    	cell.setBackgroundResource(R.drawable.not_attemp);
                    }
                    else 
                    {
                    	String User_selected_ans="";
                    	if (qlanguage==0)
                    	{
	                    	if(questn.getUser_selected_ans().length() >11)
	            			{
	            				 User_selected_ans=questn.getUser_selected_ans().substring(0,11)+"..";
	            			}
	            			
	            			else
	            			{
	            				User_selected_ans=questn.getUser_selected_ans();
	            			}
                    	}
                    	else
            			{
                    		User_selected_ans=questn.getUser_selected_ans();
                    		
                    		if (height <=480)
            	        	{
                    			cell.setHeight(60);
                    		}
                    		
	                		else if (height > 480 && height <=620)
	                		{
	                			cell.setHeight(90);
	                		}
	                		else if (height > 620)
	                		{
	                			cell.setHeight(120);
	                		}
                    		
            			}
                    	
                    	Log.e("User_selected_ans----> ",User_selected_ans);
                    	cell.setText(User_selected_ans); 
                    	// Only a response of 1 shows as correct; any other value, including 0,
                    	// gets the incorrect background.
                    	if (questn.getResponse()==1 ) cell.setBackgroundResource(R.drawable.text_view_correct);
                    	else cell.setBackgroundResource(R.drawable.text_view_incorrect);                 	
                    }
                    
                    if (qlanguage==1)	cell.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/mangal.ttf"));
                    // White text applies to all three answer states, so it relies on the drawables
                    // for contrast.
                    cell.setTextColor(Color.WHITE);
	        		
	        		
	        		cell.setLayoutParams(params1);
	        		cell.setWidth(columnWidth);
	        		cell.setGravity(Gravity.CENTER_HORIZONTAL);
	        		row.addView(cell);
	        		
	        		//right answer
	        		cell = new TextView(row.getContext());
	        		cell.setPadding(10, 5, 10, 5);
	        		// One DBHelper lookup per row, keyed by the question id, rather than a value
	        		// carried in QuestionAnswerData.
	        		String correct_option=DBHelper.getCorrectOption(questn.getQid());
	        		String correct_option1="";	
							if (qlanguage==0)
							{
			        		// Cut by characters, as the other two columns are; a UTF-8 byte count
			        		// can pass 11 where the text itself is shorter.
			        		if(correct_option.length()>11)
	                    	{
	                    		correct_option1=correct_option.substring(0,11)+"..";
	                    	}
	                    	else
	                    	{
	                    		correct_option1=correct_option;
	                    	}
							}
			        	
			        	else
		    			{
			        		correct_option1=correct_option;
			        		if (height <=480)
		                	{
			        			cell.setHeight(60);
		            		}
		            		
		            		else if (height > 480 && height <=620)
		            		{
		            			cell.setHeight(90);
		            		}
		            		else if (height > 620)
		            		{
		            			cell.setHeight(120);
		            		}
		            		
		    			}
	        		if (qlanguage==1)	cell.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/mangal.ttf"));
	        		// correct_option1 is either the whole option or its 11-character cut with
	        		// "..", so this column lines up with the two before it.
	        		cell.setText(correct_option1);
	        		cell.setTextColor(Color.BLACK);
	        		cell.setBackgroundColor(Color.WHITE);
	        		
	        		cell.setTextSize(15);
	        		
	        		cell.setLayoutParams(params1);
	        		cell.setWidth(columnWidth);
	        		cell.setGravity(Gravity.CENTER_HORIZONTAL);
	        		row.addView(cell);
	        		
	        		// The row is added only after all three cells, keeping the column order
	        		// question, your answer, right answer.
	        		table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	
	        		
                   
                    }
	}
	
	/**
	 * Adds one header row to tableHeader. It reads columnWidth, so a call before onCreate sets it
	 * would size every header cell at width 0.
	 */
	public void setTableHeader(){
		//Questions,Your Answer,Right Answer
		headerRow = new TableRow(tableHeader.getContext());
		TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
		headerRow.setLayoutParams(params1);
		
		cell = new TextView(headerRow.getContext());
		// Header cells pad by 15 on each side, against 10 and 5 for body cells, so the header can
		// be taller than the rows.
		cell.setPadding(15, 15, 15, 15);
		cell.setTextSize(15);
		cell.setText("Questions");
		cell.setTextColor(Color.rgb(43, 101, 237));
		cell.setBackgroundResource(R.drawable.table_header);
		cell.setLayoutParams(params1);
		cell.setWidth(columnWidth);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(cell);
		
		cell = new TextView(headerRow.getContext());
		cell.setPadding(15, 15, 15, 15);
		cell.setTextSize(15);
		cell.setText("Your Answer");
		cell.setTextColor(Color.rgb(43, 101, 237));
		cell.setBackgroundResource(R.drawable.table_header);
		cell.setLayoutParams(params1);
		cell.setWidth(columnWidth);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(cell);
		
		cell = new TextView(headerRow.getContext());
		cell.setPadding(15, 15, 15, 15);
		cell.setText("Right Answer");
		cell.setTextColor(Color.rgb(43, 101, 237));
		cell.setBackgroundResource(R.drawable.table_header);
		cell.setTextSize(15);
		cell.setLayoutParams(params1);
		cell.setWidth(columnWidth);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(cell);
		
		// The header lives in its own TableLayout, separate from the question rows added to table.
		tableHeader.addView(headerRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}
	
	
	/**
	 * Unlike both buttons, back press does not call DBHelper.resetResponse before leaving.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Opens QuizMainActivity after the default handling and finishes, so the results screen is
		// not left on the stack.
		Intent in = new Intent(this, QuizMainActivity.class);
		startActivity(in);
		finish();
	}
}
