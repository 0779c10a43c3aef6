/*
 * Shows one question's topic and its answers as an HTML page in a WebView, with the article label
 * and the exam title in text views above it. The exam, article and question arrive as serializable
 * intent extras. onCreate configures the WebView and finds the views, then loadData fills the
 * labels and loads the page that toContent builds.
 */
package com.tormevex.etool.tiku;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

import java.util.List;

public class TranslationActivity extends EToolActivity {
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
        setContentView(R.layout.tiku_exam_translation);
        // All three extras must be present, because loadData and toContent use them without null
        // checks.
        this.exam = (Exam) getIntent().getSerializableExtra("exam");
        this.acticle = (Acticle) getIntent().getSerializableExtra("acticle");
        this.question = (Question) getIntent().getSerializableExtra("question");
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        // Zoom and the wide viewport are off, so the page lays out at device width as the viewport
        // meta tag asks.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        topicText = (TextView) findViewById(R.id.topicText);
        typeText = (TextView) findViewById(R.id.typeText);
        examTitle = (TextView) findViewById(R.id.examTitle);
        // Runs last, because it writes into typeText and examTitle, which must already be found.
        loadData();
    }

    public void loadData() {
        typeText.setText(acticle.getLabel());
        examTitle.setText("-  " + exam.getTitle());
        // The empty base URL means the page exists only as this in-memory string.
        mWebView.loadDataWithBaseURL("", toContent(), "text/html", "utf-8", null);
    }

    /**
     * The topic HTML goes in unescaped. The heading paragraph is added only when toAnswers is
     * non-empty, then one paragraph per answer. For example, two answers give: topic, "<p/>", the
     * heading, then two <p> blocks.
     */
    public String toContent() {
        StringBuilder sb = new StringBuilder("");
        sb.append(question.getTopic());
        sb.append("<p/>");
        List<String> ans = question.toAnswers();
        if (ans.size() > 0) {
            sb.append("<p>").append("答案解析：").append("</p>");
        }
        for (String an : ans) {
            sb.append("<p>").append(an).append("</p>");
        }

        // The CSS is wrapped in an HTML comment and sets a grey background, 30px line height and
        // 20px padding.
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
