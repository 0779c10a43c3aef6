/*
 * Feedback screen that collects a suggestion and optional contact text, sends them as one string
 * through FeedDataMan, and closes on success.
 */
package com.tormevex.etool.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.login.UserConfig;

public class FeedToMeActivity extends EToolActivity {

	private Button sendBtn;
	private EditText fankuiEditText;
	private EditText contactText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedtome);

		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addContent();
			}
		});

		fankuiEditText = (EditText) findViewById(R.id.fankuiEditText);
		contactText = (EditText) findViewById(R.id.contactText);

		TextView tipText = (TextView) findViewById(R.id.tipText);

		// The tip text is set only when an app name is configured; otherwise the layout's own text
		// stays.
		if (UserConfig.APP_NAME != null) {
			tipText.setText("您对" + UserConfig.APP_NAME + "的建议 " + UserConfig.FEED_TIP_TAIL);
		}
	}

	public void addContent() {
		String content = fankuiEditText.getText().toString();
		// Empty feedback is rejected with a toast and nothing is sent. The contact field may be
		// empty.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(FeedToMeActivity.this, "请填写您的建议");
			return;
		}

		String contact = contactText.getText().toString();

		String appName = "bbb";
		if (UserConfig.APP_NAME != null) {
			appName = UserConfig.APP_NAME;
		}

		// The parts are combined as name-content--contact. For example, app "A", content "hi" and
		// contact "x" give "A-hi--x". With no app name, "bbb" is the prefix.
		FeedDataMan.getFeedDataMan().addFeed(appName + "-" + content + "--" + contact, new HttpModuleHandleListener() {
			public void onFail(Object key, String error) {
				ToastUtil.show(FeedToMeActivity.this, "发送失败!");
			}

			// Only success closes the screen, so on failure the typed text stays for another try.
			public void onComplete(Object key, Object result) {
				ToastUtil.show(FeedToMeActivity.this, "感谢反馈!");
				FeedToMeActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
