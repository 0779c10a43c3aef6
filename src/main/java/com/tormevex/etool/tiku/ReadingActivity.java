/*
 * Shows a reading passage with its choice questions, or with an answer list in the page when
 * options are not supported. onCreate reads the exam, article and question from the intent and
 * syncs the auto-check box from the saved setting. It then binds the option view and only after
 * that attaches the listener that saves changes. The first onResume calls loadData, which renders
 * the topic, the content and, when the option view is hidden, the answers as HTML in the WebView.
 */
package com.tormevex.etool.tiku;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.BackgroundRunner;

import java.util.List;

public class ReadingActivity extends EToolActivity {

	private Exam exam;
	private Acticle acticle;
	private Question question;

	private WebView mWebView;
	private TextView topicText;
	private TextView typeText;
	private TextView examTitle;
	private TextView playTime;
	
	/**
	 * Makes loadData run on the first onResume only, after onCreate has fixed the option view's
	 * visibility that toContent reads.
	 */
	private boolean isFirst = true;
	
	SelectOptionView selectOptionView;
	CheckBox autoRightWrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tiku_exam_reading);

		// The extras are read by key. acticle and exam are used in onCreate and loadData, so the
		// launching intent must carry them.
		exam = (Exam) getIntent().getSerializableExtra("exam");
		acticle = (Acticle) getIntent().getSerializableExtra("acticle");
		question = (Question) getIntent().getSerializableExtra("question");
		
		selectOptionView = (SelectOptionView) findViewById(R.id.selectOptionView);

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());

		topicText = (TextView) findViewById(R.id.topicText);
		typeText = (TextView) findViewById(R.id.typeText);
		examTitle = (TextView) findViewById(R.id.examTitle);
		playTime = (TextView) findViewById(R.id.playTime);
		
		autoRightWrong = (CheckBox) findViewById(R.id.autoRightWrong);
		// The saved setting is applied before the listener is attached, so this initial sync
		// never writes the preference. Here setActicle follows refresh, the reverse of the
		// listening screen's order.
		refreshAutoRightWrong();
		
		selectOptionView.setActicle(acticle, exam, question);
		
		// Each change refreshes the option view at once, then saves the checkbox state through a
		// background task that reads it again off the main thread.
		autoRightWrong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isCheck) {
				selectOptionView.refresh(autoRightWrong.isChecked());
				BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
					@Override
					public void background() {
						boolean isCheck = autoRightWrong.isChecked();
						TiKuDataMan.getDataMan().setAutoRightWrong(isCheck);
					}
				});
			}
		});

		// Unlike the listening screen, an empty question list does not hide the options here; only
		// notSupportOptions does, and that hiding is what makes toContent append the answers.
		if (acticle.notSupportOptions()) {
			selectOptionView.setVisibility(View.GONE);
			autoRightWrong.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Reads the stored flag and applies it to both the checkbox and the option view, so the two
	 * start in agreement.
	 */
	private void refreshAutoRightWrong(){
		boolean isAutoRightWrong = TiKuDataMan.getDataMan().isAutoRightWrong();
		autoRightWrong.setChecked(isAutoRightWrong);
		selectOptionView.refresh(isAutoRightWrong);
	}

	/**
	 * Sets the header from the article label and the exam title, then loads the page from
	 * toContent with an empty base URL.
	 */
	public void loadData() {
		this.topicText.setText(acticle.getLabel());
		this.typeText.setText(acticle.getLabel());
		this.examTitle.setText("-  " + exam.getTitle());
		mWebView.loadDataWithBaseURL("", toContent(), "text/html", "utf-8",
				null);
	}

	/**
	 * Topic and content become raw HTML paragraphs, and empty ones are skipped. While the option
	 * view is GONE and the article has questions, three blank paragraphs and an 答案如下： heading
	 * follow. Each question then adds a numbered heading when it has answers, one div per answer,
	 * and its analysis when non-empty.
	 */
	public String toContent() {
		StringBuilder content = new StringBuilder("");
		if (!TextUtils.isEmpty(acticle.getTopic())) {
			content.append("<p>").append(acticle.getTopic()).append("</p>");
		}
		if (!TextUtils.isEmpty(acticle.getContent())) {
			content.append("<p>").append(acticle.getContent()).append("</p>");
		}

		if (selectOptionView.getVisibility() == View.GONE) {
			List<Question> questions = acticle.getQuestions();
			if (questions != null && questions.size() > 0) {
				content.append("<p>&nbsp;</p>");
				content.append("<p>&nbsp;</p>");
				content.append("<p>&nbsp;</p>");
				content.append("<p>答案如下：</p>");
				for (Question q : questions) {
					List<String> answers = q.toAnswers();
					if (answers.size() > 0) {
						content.append("<div>")
								.append("问题" + q.getOrderId() + ")：")
								.append("</div>");
					}
					for (String s : answers) {
						content.append("<div>").append(s).append("</div>");
					}

					if (!TextUtils.isEmpty(q.getAnalyse())) {
						content.append("<div>解析：</div>");
						content.append("<div>" + q.getAnalyse() + "</div>");
					}
				}
			}
		}

		/**
		 * 最下面留出400的空白高度。
		 */
		content.append("<div style=\"height:400px;\"></div>");

		// The head sets UTF-8, a non-scalable device-width viewport, and a grey padded body style.
		String str = "<html><head>\n" + "<meta http-equiv=\"Content-Type\" "
				+ "content=\"text/html; charset=utf-8\">\n" + "<meta "
				+ "name=\"viewport\" content=\"width=device-width;"
				+ " initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
				+ "<style type='text/css'> \n<!--\n"
				+ "\n body{background-color:#f1f1f1;line-height:30px;padding:20px;}\n"
				+ "-->\n </style>\n" + "</head>\n" + "<body>"
				+ content.toString() + "</body></html>";
		return str;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isFirst) {
			isFirst = false;
			loadData();
		}
	}

}
