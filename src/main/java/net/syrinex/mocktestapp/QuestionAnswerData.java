/*
 * A plain holder filled by DBHelper's two row readers, where which fields carry meaning depends on
 * the constructor used.
 */
package net.syrinex.mocktestapp;

/**
 * One row read by DBHelper: a question (qid, question, response, user_selected_ans) or one of
 * its options (options, is_correct).
 */
public class QuestionAnswerData {

	private int qid, response, is_correct;
	private String question, user_selected_ans, options;

	/**
	 * Question row: options stays null and is_correct stays 0.
	 */
	public QuestionAnswerData(int qid, String question, int response, String user_selected_ans) {
		this.qid = qid;
		this.question = question;
		this.response = response;
		this.user_selected_ans = user_selected_ans;
	}

	/**
	 * Option row: qid stays 0, and question, response and user_selected_ans stay unset.
	 */
	public QuestionAnswerData(String options, int is_correct) {
		this.options = options;
		this.is_correct = is_correct;
	}

	public int getQid() {
		return qid;
	}

	public String getQuestion() {
		return question;
	}

	public int getResponse() {
		return response;
	}

	public String getUser_selected_ans() {
		return user_selected_ans;
	}

	public String getOptions() {
		return options;
	}

	public int getIs_correct() {
		return is_correct;
	}
}
