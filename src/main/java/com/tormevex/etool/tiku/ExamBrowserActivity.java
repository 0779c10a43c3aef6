/*
 * Reads an exam and an orderId from the intent and, when the exam came without sections, fills
 * them in from the cache. It then hands the first question whose orderId matches to
 * ExamDetailActivity.openActicle, which picks the screen from the section type.
 */
package com.tormevex.etool.tiku;

import android.os.Bundle;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.util.ToastUtil;

/**
 * Opens the question orderId of the exam (extras "exam", "orderId") in the screen of its section,
 * then closes.
 */
public class ExamBrowserActivity extends EToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Exam exam = (Exam) getIntent().getSerializableExtra("exam");
		int orderId = getIntent().getIntExtra("orderId", 0);
		// Only the cache is tried here, never the server, so an uncached exam without sections
		// ends in the not-found toast.
		if (exam != null && exam.getActicles().isEmpty()) {
			Exam cached = TiKuDataMan.getDataMan().getCacheExam(exam.getId());
			if (cached != null) {
				exam = cached;
			}
		}
		if (exam != null) {
			for (Acticle acticle : exam.getActicles()) {
				for (Question question : acticle.getQuestions()) {
					if (question.getOrderId() == orderId) {
						ExamDetailActivity.openActicle(exam, acticle, question, this);
						// finish follows the start, so this screen never stays on the back stack.
						finish();
						return;
					}
				}
			}
		}
		ToastUtil.show("没有找到这道题");
		finish();
	}
}
