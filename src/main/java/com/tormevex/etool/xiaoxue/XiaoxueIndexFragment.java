/*
 * Shows the first cached listening article as HTML in a WebView and looks up words the reader taps
 * on it. On the first resume, loadData shows any cached articles and then asks XiaoxueDataMan to
 * load fresh ones through IndexDataListener. Page JavaScript calls the JsBridge registered as
 * "readBrowserApi". Each call is posted on the EventBus, and onEventMainThread turns a position
 * message into a WordQuery for showQuery. showQuery clears the word panel and asks SpeakDataMan
 * for the meaning; showWordResult fills the panel and ignores results whose word differs from the
 * latest query. The EventBus registration in onCreateView is paired with the unregister in
 * onDestroyView.
 */
package com.tormevex.etool.xiaoxue;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.DimensionUtil;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.SpeakDataMan;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.user.FootPrintFactory;
import com.tormevex.etool.user.UserSQLDataMan;
import com.tormevex.etool.view.MyScrollView;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Acts as the scroll listener of its own scroll view, so the header shrinks as the page scrolls;
 * onRefresh does nothing.
 */
public class XiaoxueIndexFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, MyScrollView.OnScrollListener {

	TextView waitLabel;
	private WebView webView;
	/**
	 * The last result accepted by showWordResult.
	 */
	private WordQuery currentQuery;
	private MyScrollView scrollView;

	View catchtipsPanel;

	private ImageView readBtn;

	private RelativeLayout headBar;

	private TextView refreshBtn;

	View wordCatchBar;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xiaoxue_index, container, false);

		v.findViewById(R.id.tranlateBtn).setOnClickListener(new TranslateClickListener(this));

		webView = (WebView) v.findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setAppCacheEnabled(true);
		// Page scripts reach the bridge as the global "readBrowserApi"; only its
		// @JavascriptInterface methods are callable from the page.
		JsBridge jsBridge = new JsBridge();
		webView.addJavascriptInterface(jsBridge, "readBrowserApi");

		// Enable javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);
		webView.setWebViewClient(new IndexWebViewClient(this));
		webView.setWebChromeClient(new IndexWebChromeClient(this));
		// greenrobot EventBus calls a method named onEventMainThread on the main thread, so bridge
		// messages can touch views there.
		de.greenrobot.event.EventBus.getDefault().register(this);
		disableOverScroll(webView);
		
		headBar = (RelativeLayout) v.findViewById(R.id.headBar);

		refreshBtn = (TextView) v.findViewById(R.id.refreshBtn);
		// Underlines the refresh button's label by setting the paint flag directly.
		refreshBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		scrollView = (MyScrollView) v.findViewById(R.id.scrollView);
		scrollView.setOnScrollListener(this);
		catchtipsPanel = v.findViewById(R.id.catchtips_Panel);

		favorWordBtn = (ImageView) v.findViewById(R.id.favorWordBtn);

		waitLabel = (TextView) v.findViewById(R.id.waitLabel);
		
		wordCatchBar = v.findViewById(R.id.wordCatchBar);
		
		word = (TextView) v.findViewById(R.id.word);
		wordMeans = (TextView) v.findViewById(R.id.wordMeans);

		wordSpell = (TextView) v.findViewById(R.id.wordSpell);

		readBtn = (ImageView) v.findViewById(R.id.readBtn);

		readBtn.setBackgroundResource(R.drawable.readbtn);

		catchtipsPanel.setOnClickListener(new HidePanelClickListener(this));
		readBtn.setOnClickListener(new IndexOpenClickListener(this));
		wordSpell.setOnClickListener(new IndexReloadClickListener(this));
		return v;
	}

	/**
	 * The query most recently started by showQuery; showWordResult compares against it to drop
	 * stale results.
	 */
	private WordQuery query;
	Handler handler = new Handler();

	/**
	 * Audio address for the shown word; set by showWordResult only when the result has a spelling
	 * string.
	 */
	String speakUrl;

	TextView word;
	private TextView wordMeans;

	private TextView wordSpell;

	private ImageView favorWordBtn;

	/**
	 * Plays speakUrl, showing a toast first, only when it is non-empty and starts with "http";
	 * otherwise nothing happens.
	 */
	public synchronized void playVoice(final String text) {
		if (!TextUtils.isEmpty(speakUrl) && speakUrl.startsWith("http")) {
			ToastUtil.show("正在发音");
			AudioMgr.startPlayVoice(speakUrl, new AudioSuccessListener(this));
		}
	}

	private boolean firstLoad = true;

	private View placeholderView;

	/**
	 * Header height is 130 dp minus the scroll offset, floored at 60 dp. If dipToPx gives 260 and
	 * 120 px for those sizes, scrollY 100 yields 160 px and scrollY 300 yields -40, which is
	 * raised to 120 px.
	 */
	@Override
	public void onScroll(int scrollY) {
		int minheight = DimensionUtil.dipToPx(getActivity(), 60);
		int height = DimensionUtil.dipToPx(getActivity(), 60 + 60 + 10) -scrollY;
		
		height = Math.max( height, minheight) ;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headBar.getLayoutParams();
		lp.height = height;
		
		headBar.setLayoutParams(lp);
	}

	@SuppressLint("JavascriptInterface")
	class JsBridge {
		public JsBridge() {
		}

		@JavascriptInterface
		public void postWord(String relwordX, String word) {
			WebMessage webMessage = new WebMessage();
			webMessage.type = WebMessage.POST_WORD;
			webMessage.word = word;
			de.greenrobot.event.EventBus.getDefault().post(webMessage);
		}

		@JavascriptInterface
		public void postResult(String word, String xmlText) {
			WebMessage webMessage = new WebMessage();
			webMessage.type = WebMessage.POST_RESULT;
			webMessage.word = word;
			webMessage.payload = xmlText;
			de.greenrobot.event.EventBus.getDefault().post(webMessage);
		}

		@JavascriptInterface
		public void postPosition(String word, String x, String y) {
			WebMessage webMessage = new WebMessage();
			webMessage.type = WebMessage.POST_POSITION;
			webMessage.word = word;
			// x and y are packed as "x,y"; onEventMainThread splits on the comma and needs both parts.
			webMessage.payload = x + "," + y;
			de.greenrobot.event.EventBus.getDefault().post(webMessage);
		}

		@JavascriptInterface
		public void postNotice() {
			// Posts the Integer 8 instead of a WebMessage, so onEventMainThread(WebMessage) here
			// never receives it.
			de.greenrobot.event.EventBus.getDefault().post(8);
		}
	}

	/**
	 * Message from page scripts; payload holds the XML text for POST_RESULT and "x,y" for
	 * POST_POSITION.
	 */
	class WebMessage {
		public static final int POST_WORD = 0;
		public static final int POST_RESULT = 1;
		public static final int POST_POSITION = 2;

		int type;
		String word;
		String payload;
	}

	/**
	 * Wraps the body markup in a head with a UTF-8 meta tag, a fixed viewport and the font CSS.
	 * The http base URL gives the page an http origin and resolves relative links against it.
	 */
	public void loadHtml(String content) {
		String html = "<head>\n" + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
				+ "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
				+ "<style type='text/css'> \n" + "<!--\n" + "\n" + buildFontCss() + "\n" + "-->\n" + " </style>\n" + "</head>\n"
				+ content + "";
		webView.loadDataWithBaseURL("http://www.baidu.com", html, "text/html", "utf-8", null);
	}

	public String buildFontCss() {
		String fontFamily = "@font-face {" + "font-family: 'palatino';" + "font-style: normal;" + "font-weight: normal;"
				+ "src: url('file:///android_asset/palatino.ttf') ;}\n";

		String font = "body {" + "font-family:'palatino';" + "line-height:36px;" + "font-size:18px;"
				+ "padding:12px;" + "}\n";
		return font + fontFamily;
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and runs it by loading it as a
	 * javascript: URL; any exception is shown as a short toast.
	 */
	public void injectCatchwordScript(WebView wb) {
		try {
			InputStream ins = wb.getContext().getAssets().open("scripts/read_catchword.js");
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			ins.close();
			wb.loadUrl("javascript:" + new String(buffer, "utf-8"));
		} catch (Exception e) {
			Toast.makeText(wb.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void injectJquery(WebView wb) {
		try {
			InputStream ins = wb.getContext().getAssets().open("scripts/jquery-1.4.4.min.js");
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			ins.close();
			wb.loadUrl("javascript:" + new String(buffer, "utf-8"));
		} catch (Exception e) {
			Toast.makeText(wb.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * jQuery is injected before initial.js. Each injection catches its own exceptions, so a
	 * failure in one still lets the other run.
	 */
	public void injectScripts(WebView wb) {
		injectJquery(wb);
		try {
			InputStream ins = wb.getContext().getAssets().open("scripts/initial.js");
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			ins.close();
			wb.loadUrl("javascript:" + new String(buffer, "utf-8"));
		} catch (Exception e) {
			Toast.makeText(wb.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * setOverScrollMode needs API 9, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	public void disableOverScroll(WebView wb) {
		wb.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("indexfragment");

		// firstLoad makes loadData run once per fragment instance, not on every resume.
		if (firstLoad) {
			firstLoad = false;
			loadData();
		}
	}

	private void loadData() {
		// 先展示缓存的内容，再加载最新内容
		List<TataActicle> list = XiaoxueDataMan.getXiaoxueDataMan().getToday();
		// Cached articles are shown only when the list is non-empty; the network load below runs
		// either way.
		if (list != null && list.size() > 0) {
			showListenArticle(list);
		}

		XiaoxueDataMan.getXiaoxueDataMan().loadToday(new IndexDataListener(this));
	}

	/**
	 * Uses only the first article, and only when it is a listening article. Its target map is
	 * converted to a ListenActicle, and the HTML is loaded only if its content is non-empty. The
	 * refresh button is bound to that article. Any exception from the cast, conversion or loading
	 * is swallowed silently.
	 */
	public void showListenArticle(List<TataActicle> list) {
		if (list != null && list.size() >= 1) {
			TataActicle tataActicle = list.get(0);
			if (tataActicle.isListen()) {
				try {
					ListenActicle listenActicle = (ListenActicle) MapConverter.toBean(ListenActicle.class,
							(Map) tataActicle.getTarget());
					if (!TextUtils.isEmpty(listenActicle.getContent())) {
						loadHtml(listenActicle.getContent());
					}

					refreshBtn.setOnClickListener(new ListenArticleClickListener(this, listenActicle));
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("indexfragment");
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Called by the event bus for the bridge's messages; only POST_POSITION is used. Payload is
	 * expected as "x,y" relative coordinates; an empty or malformed payload makes no query.
	 */
	public void onEventMainThread(WebMessage message) {
		ToastUtil.show(message.payload + "========");
		if (message.type == WebMessage.POST_POSITION && !TextUtils.isEmpty(message.payload)) {
			// For payload "0.25,0.6" this gives relX "0.25" and relY "0.6"; a payload like "0.5"
			// splits into one part and starts no query.
			String[] xylist = message.payload.split(",");
			if (xylist.length >= 2) {
				relX =xylist[0];
				relY =xylist[1];
				
				WordQuery query = new WordQuery();
				query.setWord(message.word);
				query.setX(relX);
				query.setY(relY);
				showQuery(query);
			}
		}
	}

	/**
	 * Tap position as fractions of the WebView width and height, kept as strings; the "0" defaults
	 * let showCatchBar parse them before any tap arrives.
	 */
	private String relX = "0";
	private String relY ="0";
	/**
	 * Setting query before the lookup starts means that any later result for a different word is
	 * dropped by showWordResult. The wait label is shown and the old word and meaning are cleared
	 * until a result arrives.
	 */
	public void showQuery(WordQuery query2) {
		query = query2;
		
		relX = query.getX();
		relY = query.getY();
		waitLabel.setVisibility(View.VISIBLE);
		waitLabel.setText("正在查询，请等待...");
		wordMeans.setText("");
		word.setText("");
		scheduleScroll();
		SpeakDataMan.getSpeakDataMan().query(query.getWord(), new WordQueryListener(this));
	}

	public void showWordResult(WordQuery wordQuery) {
		// Word matching ignores case: with query "apple", a result for "Apple" is shown and one
		// for "banana" is dropped. If no query or query word is set, any non-null result is
		// accepted.
		if (wordQuery == null || (query != null && query.getWord() != null && !query.getWord().equalsIgnoreCase(wordQuery.getWord()))) {
			return;
		}

		currentQuery = wordQuery;

		// 展示翻译结果
		if (!TextUtils.isEmpty(wordQuery.getMean())) {
			String spell = wordQuery.getSpell();

			// The meaning line is the spelling, a space and the meaning with newlines removed;
			// spell "ab" and mean "n. x\ny" give "ab n. xy".
			String meanText = spell + " " + wordQuery.getMean().replace("\n", "");
			wordMeans.setText(meanText);
		}
		word.setText(wordQuery.getWord());
		// 展示拼读键,以及发音button, 如果没有拼读，就不要显示发音
		if (!TextUtils.isEmpty(wordQuery.toSpellStr())) {
			wordSpell.setText(wordQuery.toSpellStr());
			wordSpell.setVisibility(View.VISIBLE);
			readBtn.setVisibility(View.VISIBLE);
			this.speakUrl = wordQuery.getSpeakResourceUrl();
		} else {
			wordSpell.setVisibility(View.GONE);
			readBtn.setVisibility(View.GONE);
		}

		scheduleScroll();
		
		// Rebinds the favourite button to this result each time, then sets its icon from the word
		// book.
		favorWordBtn.setOnClickListener(new WordClickListener(this, wordQuery));
		favorWordBtn.setVisibility(View.VISIBLE);
		updateFavorIcon(wordQuery.getWord());
		
		readBtn.setBackgroundResource(R.drawable.readbtn);
	}

	public void scheduleScroll() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the runnable runs about 50 ms later.
		new Handler().postDelayed(new IndexLoadRunnable(this), 50);
	}

	/**
	 * Places wordCatchBar just under the tapped word. Only the top margin depends on the tap: absY
	 * - bar height + 35 dp. With relY "0.5", a WebView 1000 px high, a 120 px bar and 35 dp as 70
	 * px, the top margin is 450. Side margins are fixed at 30 px. relX and relY must parse as
	 * floats, or parseFloat throws. A FocusRequestRunnable is posted 2 s later.
	 */
	public void showCatchBar() {

		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float nWidth = dm.widthPixels;
		float nHeight = dm.heightPixels;
		int top = webView.getHeight();
		float density = dm.density;
		float absX = Float.parseFloat(relX) * webView.getWidth();
		float absY = Float.parseFloat(relY) * top;
		
		int maxFullMenuWidth = (int) (nWidth - 50 * 2);

		float realY = webView.getHeight() - absY - wordCatchBar.getHeight() - 80;
		float realX = absX;
		if (realX < 40)
			realX = 40;
		if (realX > maxFullMenuWidth)
			realX = maxFullMenuWidth;

		float realB = wordCatchBar.getHeight() ;
		realX = 65;
		realY  = absY  - 75;
		realB = absY  - realB + DimensionUtil.dipToPx(getActivity(), 35);
		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wordCatchBar.getLayoutParams();
		params.setMargins(30, (int) realB, 30, 0);
		wordCatchBar.setLayoutParams(params);
		wordCatchBar.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new FocusRequestRunnable(this), 2000);
	}

	/**
	 * The add icon shows when the word is not in the word book and the delete icon when it is,
	 * matching what toggleWordBook does on the next tap.
	 */
	public void updateFavorIcon(String word) {
		if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
			favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
		} else {
			favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
		}
		
	}

	/**
	 * Membership is checked on word, while the saved fields and the footprint come from
	 * currentQuery2. Removing only deletes the entry. Adding saves it with news id 0 and also
	 * records a save-word footprint.
	 */
	public void toggleWordBook(String word , WordQuery currentQuery2) {
		if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
			WordBookSQLDataMan.getDbDataManager().deleteWordBook(word);
			favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
		} else {
			WordBook wordBook = new WordBook();
			wordBook.setWord(word);
			wordBook.setNewsId(0L);
			wordBook.setMeans(currentQuery2.getMean());
			wordBook.setSpell(currentQuery2.getSpell());
			wordBook.setSpellUS(currentQuery2.getUsSpell());
			wordBook.setSpeakResourceUrl(currentQuery2.getSpeakResourceUrl());
			WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
			favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
			UserSQLDataMan.getDbDataManager().saveFootPrint(
					FootPrintFactory.createSaveWordFootPrint(currentQuery2.getWord(), currentQuery2.getMean()));
		}
	}

}
