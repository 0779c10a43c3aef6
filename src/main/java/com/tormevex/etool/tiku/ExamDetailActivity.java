/*
 * Shows an exam's title and a list of its sections, built in code, and opens a tapped section
 * through openActicle. The sections shown live in the acticles field, which show() replaces
 * together with the adapter rows, so list positions always match that field. When the intent exam
 * has no sections, show() first draws the bare title. It then redraws with the cached paper or,
 * when none is cached, with the server reply, which is also put in the cache.
 */
package com.tormevex.etool.tiku;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An exam paper (extra "exam"): its title and its sections; a tapped section opens the screen of
 * its type. A paper listed without its sections is read from the cache, else from the server.
 */
public class ExamDetailActivity extends EToolActivity {

	private Exam exam;
	private TextView titleText;
	private ArrayAdapter<String> adapter;
	/**
	 * Mirrors the adapter rows one for one; the click listener indexes it by list position.
	 */
	private final List<Acticle> acticles = new ArrayList<Acticle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exam = (Exam) getIntent().getSerializableExtra("exam");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff1f1f1);
		titleText = new TextView(this);
		titleText.setTextSize(18);
		titleText.setTextColor(0xff191919);
		titleText.setPadding(30, 30, 30, 30);
		root.addView(titleText);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Acticle acticle = acticles.get(position);
				List<Question> questions = acticle.getQuestions();
				// A section with no questions opens with an empty Question, so the target screen
				// still receives a non-null question.
				openActicle(exam, acticle, questions.size() > 0 ? questions.get(0) : new Question(), ExamDetailActivity.this);
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// The views are built before this check, so show() always finds titleText and adapter
		// ready.
		if (exam == null) {
			finish();
			return;
		}
		show(exam);
		if (exam.getActicles().isEmpty()) {
			Exam cached = TiKuDataMan.getDataMan().getCacheExam(exam.getId());
			if (cached != null) {
				show(cached);
			} else {
				TiKuDataMan.getDataMan().queryExamById(exam.getId(), new HttpModuleHandleListener() {
					@Override
					public void onComplete(Object key, Object result) {
						// The reply is cached before it is shown, so a later visit, including one
						// through ExamBrowserActivity, finds the full paper without a request.
						Exam full = (Exam) result;
						TiKuDataMan.getDataMan().putCacheExam(full);
						show(full);
					}
				});
			}
		}
	}

	private void show(Exam paper) {
		// exam is replaced too, so later taps pass the full paper, not the bare listing, to the
		// opened screen.
		exam = paper;
		titleText.setText(paper.getTitle());
		acticles.clear();
		acticles.addAll(paper.getActicles());
		adapter.clear();
		for (Acticle acticle : acticles) {
			// Each row is the label followed by the question count in full-width brackets; a
			// section of 5 questions shows its label then （5题）.
			adapter.add(acticle.getLabel() + "（" + acticle.getQuestions().size() + "题）");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens a section by its type (listening, reading, writing, translation; anything else is a
	 * choice section) at question.
	 */
	static void openActicle(Exam exam, Acticle acticle, Question question, Activity activity) {
		// Matching is by substring on the lower-cased type, in this order: a type holding both
		// "listen" and "read" opens listening, and a null or unknown type falls through to the
		// choice screen.
		String type = acticle.getType() == null ? "" : acticle.getType().toLowerCase();
		if (type.contains("listen") || type.contains("听力")) {
			TiKuForwardHelper.toListeningActivity(exam, acticle, question, activity);
		} else if (type.contains("writ") || type.contains("写作") || type.contains("作文")) {
			TiKuForwardHelper.toExamWritingActivity(exam, acticle, question, activity);
		} else if (type.contains("translat") || type.contains("翻译")) {
			TiKuForwardHelper.toExamTranslationActivity(exam, acticle, question, activity);
		} else if (type.contains("read") || type.contains("阅读")) {
			TiKuForwardHelper.toExamReadingActivity(exam, acticle, question, activity);
		} else {
			TiKuForwardHelper.toExamChoiceActivity(exam, acticle, question, activity);
		}
	}
}
