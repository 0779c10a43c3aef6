/*
 * Shows one listening passage with its audio and choice questions. onCreate reads the exam,
 * article and question from the intent, wires the play button and the auto-check box, and resets
 * the shared playback state; the first onResume then renders the passage as HTML in the WebView.
 * Playback goes through the static ExamListenMgr, whose mp field is read by both the play button
 * and a once-per-second timer. The button pauses and resumes that shared player, and the timer
 * copies its position into playTime. The answer list is added to the HTML only when onCreate has
 * hidden the option view, so onCreate must finish before loadData runs.
 */
package com.tormevex.etool.tiku;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.ListenMgr;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListeningActivity extends EToolActivity {

	private Exam exam;
	private Acticle acticle;
	/**
	 * Package-private so the anonymous play-button listener can read it; its mp3 path is the only
	 * audio source this screen plays.
	 */
	Question question;

	private WebView mWebView;
	private TextView topicText;
	private TextView typeText;
	private TextView examTitle;
	
	/**
	 * Makes loadData run on the first onResume only, so later resumes leave the WebView as it is.
	 */
	private boolean isFirst = true;

	
	SelectOptionView selectOptionView;
	CheckBox autoRightWrong;
	ImageView playBtn;
	TextView  playTime;
	
	
	/**
	 * Started in onCreate and cancelled in onDestroy. Its task runs off the main thread, so it
	 * only posts work to handler.
	 */
	private Timer timer;

	/**
	 * Created along with the activity on the main thread, so runnables that the timer thread posts
	 * here may touch views.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tiku_exam_listening);
		
		
		// The extras are read by key. acticle and exam are used later in onCreate and in loadData,
		// so the launching intent must supply them.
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
		
		playBtn = (ImageView) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A null question makes the button do nothing, and an empty mp3 path shows a toast
				// instead of playing.
				if(question != null) {
					if(TextUtils.isEmpty(question.getMp3path())){
						ToastUtil.show("听力内容为空");
						return ;
					} 
					// A null mp means nothing has started since onCreate cleared it, so the path
					// is loaded and played. Otherwise the same player is paused or resumed, and
					// the icon switches between the play and pause drawables.
					if(ExamListenMgr.mp == null){
						ExamListenMgr.play(question.getMp3path());
						playBtn.setImageResource(R.drawable.followplaybtn);
					} else {
						if(ExamListenMgr.isPlaying()){
							ExamListenMgr.mp.pause();
							playBtn.setImageResource(R.drawable.followpausebtn);
						} else {
							ExamListenMgr.mp.start();
							playBtn.setImageResource(R.drawable.followplaybtn);
						}
					}
				}
			}
		});
		
		autoRightWrong = (CheckBox) findViewById(R.id.autoRightWrong);
		autoRightWrong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isCheck) {
				selectOptionView.refresh(autoRightWrong.isChecked());
				// The option view is refreshed at once, while the preference write runs as a
				// background task that reads the checkbox state again.
				BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
					
					@Override
					public void background() {
						boolean isCheck = autoRightWrong.isChecked();
						TiKuDataMan.getDataMan().setAutoRightWrong(isCheck);
					}
				});
			}
		});
		
		// The saved setting is pushed into the checkbox and selectOptionView once; the listener
		// then writes back the same value.
		refreshAutoRightWrong();
		
		
		timer = new Timer();
		// The task first runs at delay 0 and then every 1000 ms. While mp is null the label is set
		// to 00:00, whatever position the manager reports.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable(){
					public void run() {
						int position = ExamListenMgr.getPlayPosition();
						
						String msg = DateFormatter.formatDuration(position);
						
						if(ExamListenMgr.mp != null){
							playTime.setText(msg);
						} else {
							playTime.setText("00:00");
						}
						
					}});
			}
		}, 0L, 1000L);
		
		// Stops playback left by either manager and clears mp, so the first tap on playBtn takes
		// the play branch with this question's path.
		ExamListenMgr.stop();
		ListenMgr.stop();
		ExamListenMgr.mp = null;
		
		// Bound before the visibility checks, so the view holds the questions even when it is then
		// hidden.
		selectOptionView.setActicle(acticle, exam, question);
		
		// Hiding here decides whether getContent appends the answer list, since getContent tests
		// this view's visibility.
		if(acticle.getQuestions().size() < 1){
			selectOptionView.setVisibility(View.GONE);
			autoRightWrong.setVisibility(View.GONE);
		}
		
		if(acticle.notSupportOptions()){
			selectOptionView.setVisibility(View.GONE);
			autoRightWrong.setVisibility(View.GONE);
		}
		
	}
	
	
	private void refreshAutoRightWrong(){
		boolean isAutoRightWrong = TiKuDataMan.getDataMan().isAutoRightWrong();
		autoRightWrong.setChecked(isAutoRightWrong);
		selectOptionView.refresh(isAutoRightWrong);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends position updates once the screen is destroyed, and stopping
		// the manager ends the audio.
		timer.cancel();
		ExamListenMgr.stop();
	}

	/**
	 * Called from onResume, after onCreate has set the visibilities, so getContent sees their
	 * final state. The empty base URL and null history URL load the markup as it is.
	 */
	public void loadData() {
		this.topicText.setText(acticle.getType());
		this.typeText.setText(acticle.getLabel());
		this.examTitle.setText("-  " + exam.getTitle());
		mWebView.loadDataWithBaseURL("", getContent(), "text/html", "utf-8",
				null);
	}

	/**
	 * Topic and content go in as raw HTML, in that order, and each is skipped when empty. When the
	 * option view is hidden, the answers follow three blank paragraphs. For a question with
	 * orderId 3 and two answers, this adds 问题3)：, then one div per answer, then 解析： and the
	 * analysis if present. A question with no answers gets no heading but can still get its
	 * analysis.
	 */
	public String getContent() {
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
		
		// Wraps the body in a fixed page: UTF-8, a viewport pinned to device width at scale 1.0,
		// and a grey background with 30px line height and 20px padding.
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
