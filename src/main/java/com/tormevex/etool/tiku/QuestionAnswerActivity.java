/*
 * Shows the answers and analysis for one question, using the exam, article and question passed in
 * the intent. onCreate sets up the WebView and header views and then calls loadData directly.
 * loadData sets the header text and loads the HTML built by toWrite, so the page is built once per
 * onCreate with no first-resume guard.
 */
package com.tormevex.etool.tiku;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

import java.util.List;

public class QuestionAnswerActivity extends EToolActivity {

	private Exam exam;
	private Acticle acticle;
	private Question question;

	private WebView mWebView;
	private TextView topicText;
	private TextView typeText;
	private TextView examTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tiku_exam_question_answer);

		exam = (Exam) getIntent().getSerializableExtra("exam");
		acticle = (Acticle) getIntent().getSerializableExtra("acticle");
		question = (Question) getIntent().getSerializableExtra("question");

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());

		topicText = (TextView) findViewById(R.id.topicText);
		typeText = (TextView) findViewById(R.id.typeText);
		examTitle = (TextView) findViewById(R.id.examTitle);

		loadData();
	}

	public void loadData() {
		// The header joins the article label with the question's order id in full-width
		// parentheses, followed by two spaces; for example, label X with orderId 2 gives X（2） and
		// two spaces.
		this.typeText
				.setText(new StringBuilder().append(acticle.getLabel())
						.append("（").append(question.getOrderId()).append("）")
						.append("  ").toString());
		this.examTitle.setText("-  " + exam.getTitle());
		// The empty base URL and null history URL load the generated markup directly.
		mWebView.loadDataWithBaseURL("", toWrite(), "text/html", "utf-8", null);
	}

	/**
	 * The 答案： heading appears only when toAnswers returns at least one entry, and each entry then
	 * gets its own paragraph. The analysis block is added only when it is non-empty, so a question
	 * with neither gives an empty body inside the same styled page.
	 */
	public String toWrite() {
		StringBuilder content = new StringBuilder("");
		List<String> ss = question.toAnswers();
		if (ss.size() > 0) {
			content.append("<p>").append("答案：").append("</p>");
		}
		for (String s : ss) {
			content.append("<p>").append(s).append("</p>");
		}
		if (!TextUtils.isEmpty(question.getAnalyse())) {
			content.append("<p>答案解析：</p>");
			content.append("<p>" + question.getAnalyse() + "</p>");
		}
		String str = "<html><head>\n" + "<meta http-equiv=\"Content-Type\" " + "content=\"text/html; charset=utf-8\">\n"
				+ "<meta " + "name=\"viewport\" content=\"width=device-width;" + " initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
				+ "<style type='text/css'> \n<!--\n" + "\n body{background-color:#f1f1f1;line-height:30px;padding:20px;}\n"
				+ "-->\n </style>\n" + "</head>\n" + "<body>" + content.toString() + "</body></html>";
		return str;
	}

}
