/*
 * Records the answer picked for a question together with its right answer. The three checks
 * compare labels ignoring case, and all of them return false when the text they need is null.
 */
package com.tormevex.etool.tiku;

/**
 * The option the user picked for a question of an exam, with the question's right answer, as
 * stored in the tiku_question_answer table.
 */
public class QuestionAnswer {

	private int questionId;
	private int examId;
	private String answer;
	private String rightAnswer;
	private long time;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** True when label is the picked option. */
	public boolean isCurrentSelected(String label) {
		return answer != null && answer.equalsIgnoreCase(label);
	}

	/** True when label is one of the right options. */
	public boolean containAnswer(String label) {
		// This is a substring test, so rightAnswer "AC" counts both A and C as right.
		return rightAnswer != null && label != null && rightAnswer.toUpperCase().contains(label.toUpperCase());
	}

	/** True when the picked option is the right answer. */
	public boolean rightAnswer() {
		// Unlike containAnswer, this needs the whole trimmed answer to match: a picked "A" against
		// a right "AC" is false.
		return answer != null && rightAnswer != null && answer.trim().equalsIgnoreCase(rightAnswer.trim());
	}
}
