/*
 * Shows a writing question as an HTML page in a WebView, with the article label and the exam title
 * shown above. The exam, article and question come from intent extras. onCreate configures the
 * WebView and finds the views, then loadData fills the labels and loads the markup that toContent
 * assembles from the topic, the answers and an optional analysis.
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

//作文
public class WritingActivity extends EToolActivity {
    private WebView mWebView;
    private TextView topicText;
    private TextView typeText;
    private TextView examTitle;
    private Question question;
    private Acticle acticle;
    private Exam exam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiku_exam_writing);
        // loadData and toContent use all three extras without null checks, so each one must be
        // supplied.
        this.exam = (Exam) getIntent().getSerializableExtra("exam");
        this.acticle = (Acticle) getIntent().getSerializableExtra("acticle");
        this.question = (Question) getIntent().getSerializableExtra("question");
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        // With zoom and the wide viewport disabled, the page follows the viewport meta tag's
        // device width.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        // Without a WebViewClient, links would open outside the app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        topicText = (TextView) findViewById(R.id.topicText);
        typeText = (TextView) findViewById(R.id.typeText);
        examTitle = (TextView) findViewById(R.id.examTitle);
        // Called after findViewById, since it sets text on typeText and examTitle.
        loadData();
    }

    public void loadData() {
        typeText.setText(acticle.getLabel());
        examTitle.setText("-  " + exam.getTitle());
        mWebView.loadDataWithBaseURL("", toContent(), "text/html", "utf-8", null);
    }

    /**
     * Order is: topic, the answer heading (only if there are answers), each answer, then the
     * analysis block. For example, one answer plus an analysis gives topic, "<p/>", "答案：", the
     * answer, "答案解析：", the analysis.
     */
    public String toContent() {
        StringBuilder sb = new StringBuilder("");
        sb.append(question.getTopic());
        sb.append("<p/>");
        List<String> ans = question.toAnswers();
        if (ans.size() > 0) {
            sb.append("<p>").append("答案：").append("</p>");
        }
        for (String an : ans) {
            sb.append("<p>").append(an).append("</p>");
        }
        // TextUtils.isEmpty is true for both null and "", so the analysis block is left out in
        // either case.
        if (!TextUtils.isEmpty(question.getAnalyse())) {
            sb.append("<p>答案解析：</p>");
            sb.append("<p>" + question.getAnalyse() + "</p>");
        }
        // The style block is wrapped in an HTML comment and gives the body a grey background, 30px
        // line height and 20px padding.
        String fontSizeCss = "<style type='text/css'> \n" +
                "<!--\n" +
                "\n" +
                " body{" +
                "background-color:#f1f1f1;" +
                "line-height:30px;" +
                "padding:20px;" +
                "}\n" +
                "-->\n" +
                " </style>";
        String html = "<html><head>" +
                "\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                "\n<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n" +
                fontSizeCss +
                "\n</head>\n" +
                "<body>" + sb.toString() + "</body></html>";
        return html;
    }

}
