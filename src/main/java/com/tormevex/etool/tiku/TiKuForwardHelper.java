/*
 * Opens the question-bank screens. Each method builds an explicit Intent for one activity,
 * attaches the exam, article, question, order number or query it needs as extras, adds
 * FLAG_ACTIVITY_NEW_TASK, starts it for a result with request code 0 and then applies the same
 * open animation pair. Exam, Acticle and Question go in through putExtra, so they must be
 * Serializable or Parcelable for these calls to compile.
 */
package com.tormevex.etool.tiku;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.video.index.VideoBySubscriptionActivity;

public class TiKuForwardHelper {
	/**
	 * Opens the video subscription screen with the query and the text to display for it, under the
	 * keys query and showQuery.
	 */
	public static void toGaokaoExame(Activity context, String query, String showQuery) {
		Intent intent = new Intent(context, VideoBySubscriptionActivity.class);
		intent.putExtra("query", query);
		intent.putExtra("showQuery", showQuery);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivityForResult(intent, 0);
		// Called right after starting so the new screen opens with these animations instead of the
		// default transition.
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}
	/**
	 * Used by the answer button in SelectOptionView to open the answer screen for the question
	 * then current.
	 */
	public static void toQuestionAnswerActivity(Exam exam, Acticle acticle, Question question, Activity activity){
		Intent intent = new Intent(activity, QuestionAnswerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exam", exam);
		intent.putExtra("acticle", acticle);
		intent.putExtra("question", question);
		// Every method here uses request code 0, so a result handler cannot tell these screens
		// apart by request code.
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}
	/**
	 * Opens the writing screen with the exam, acticle and question extras.
	 */
	public static void toExamWritingActivity(Exam exam, Acticle acticle, Question question, Activity context) {
		Intent intent = new Intent(context, WritingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exam", exam);
		intent.putExtra("acticle", acticle);
		intent.putExtra("question", question);
		context.startActivityForResult(intent, 0);
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}
	/**
	 * Opens the choice screen with the same three extras.
	 */
	public static void toExamChoiceActivity(Exam exam, Acticle acticle, Question question, Activity context) {
		Intent intent = new Intent(context, ChoiceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		intent.putExtra("exam", exam);
		intent.putExtra("acticle", acticle);
		intent.putExtra("question", question);
		context.startActivityForResult(intent, 0);
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}

	/**
	 * Opens the reading screen with the same three extras.
	 */
	public static void toExamReadingActivity(Exam exam, Acticle acticle, Question question, Activity context) {
		Intent intent = new Intent(context, ReadingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exam", exam);
		intent.putExtra("acticle", acticle);
		intent.putExtra("question", question);
		context.startActivityForResult(intent, 0);
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}

	/**
	 * Opens the listening screen with the same three extras.
	 */
	public static void toListeningActivity(Exam exam, Acticle acticle, Question question, Activity context) {
		Intent intent = new Intent(context, ListeningActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exam", exam);
		intent.putExtra("acticle", acticle);
		intent.putExtra("question", question);
		context.startActivityForResult(intent, 0);
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}

	/**
	 * Opens the translation screen with the same three extras.
	 */
	public static void toExamTranslationActivity(Exam exam, Acticle acticle, Question question, Activity context) {
		Intent intent = new Intent(context, TranslationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exam", exam);
		intent.putExtra("acticle", acticle);
		intent.putExtra("question", question);
		context.startActivityForResult(intent, 0);
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);

	}

	/**
	 * Opens the exam browser at a question given by its order number instead of a Question object,
	 * passed as the int extra orderId.
	 */
	public static void toExamBrowserActivity(Exam exam, int orderId, Activity context) {
		Intent intent = new Intent(context, ExamBrowserActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exam", exam);
		intent.putExtra("orderId", orderId);
		context.startActivityForResult(intent, 0);
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);

	}
	/**
	 * Opens the exam detail screen with the exam as its only extra.
	 */
	public static void toExamDetailActivity(Exam exam, Activity context) {
		Intent intent = new Intent(context, ExamDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exam", exam);
		context.startActivityForResult(intent, 0);
		context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);

	}
}
