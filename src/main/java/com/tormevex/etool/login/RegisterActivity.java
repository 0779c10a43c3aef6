/*
 * Registration screen that takes a mobile number, nickname, password and verification code. One
 * button requests a code and another submits the registration, both through UserDataMan. A timer
 * ticks once a second and posts to the main thread to show a 60-second countdown from the last
 * successful code send. One flag lets only one request of either kind run at a time. The send time
 * is static, so the cooldown carries across new instances of this screen within the process.
 */
package com.tormevex.etool.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.user.UserDataMan;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends EToolActivity {

	/**
	 * Set before either request and cleared in both callbacks of each, so a request in flight
	 * blocks both buttons.
	 */
	boolean isSubmited = false;

	private TextView titleText;

	private TextView nameText;

	private TextView passwdText;

	private TextView mobileText;

	private TextView validText;

	private Button validSendBtn;

	private Timer timer;
	
	/**
	 * Zero means no code has been sent, so the first click passes the 60-second check.
	 */
	public static long lastSendTime = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register);

		titleText = (TextView) findViewById(R.id.titleText);
		passwdText = (TextView) findViewById(R.id.passwdText);
		nameText = (TextView) findViewById(R.id.nameText);
		mobileText = (TextView) findViewById(R.id.mobileText);
		validText = (TextView) findViewById(R.id.validText);
		validSendBtn = (Button) findViewById(R.id.validSendBtn);

		validSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Integer seconds: 59,999 ms elapsed gives 59 and is blocked, while 60,000 ms
				// gives 60 and is allowed.
				if((System.currentTimeMillis() - lastSendTime)/1000 < 60){
					ToastUtil.show("如果没收到，请稍等") ;
					return ;
				}
				sendValidCode();
			}
		});

		findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				regUser();
			}
		});

		// The timer runs on its own thread, so each tick posts changeTime to the handler, which
		// was created with the activity on the main thread, before it touches the button.
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						changeTime();
					}
				});
			}

		};

		// Fires at once, then every 1000 ms until onDestroy cancels it.
		timer.schedule(task, 0, 1000);

	}

	Handler handler = new Handler();

	/**
	 * A send 15 s ago gives entime 15 and shows "45 秒"; at 60 or more the default label returns.
	 */
	final void changeTime() {
		long entime = (System.currentTimeMillis() - lastSendTime) / 1000;
		if (entime < 60) {
			String time = 60 - entime + " 秒";
			validSendBtn.setText(time);
		} else {
			validSendBtn.setText("获取验证码");
		}
	}

	public void regUser() {
		String mobile = mobileText.getText().toString().trim();
		String name = nameText.getText().toString().trim();
		String passwd = passwdText.getText().toString().trim();
		String valid = validText.getText().toString().trim();

		// Checks length only, not that the text is digits.
		if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
			ToastUtil.show("请输入正确的手机号码!");
			return;
		}

		if (TextUtils.isEmpty(name) || name.length() < 1) {
			ToastUtil.show("请输入昵称");
			return;
		}

		if (TextUtils.isEmpty(passwd) || passwd.length() < 6) {
			ToastUtil.show("密码必须大于等于6位!");
			return;
		}

		if (TextUtils.isEmpty(valid) || valid.length() < 4) {
			ToastUtil.show("验证码不能为空!");
			return;
		}

		// Comes after validation, so invalid input never sets the flag.
		if (isSubmited) {
			ToastUtil.show("请等待，正在提交");
			return;
		}

		isSubmited = true;
		// The result is cast to String; "ok" in any case counts as success and closes the screen,
		// and any other text is shown as the message.
		UserDataMan.getUserDataMan().regUser(mobile, name, passwd, valid, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object key, String why) {
				ToastUtil.show("注册失败");
				isSubmited = false;
			}

			@Override
			public void onComplete(Object key, Object result) {
				String msg = (String) result;
				if ("ok".equalsIgnoreCase(msg)) {
					ToastUtil.show("注册成功");
					finish();
				} else {
					ToastUtil.show(msg);
				}

				isSubmited = false;
			}
		});
	}

	public void sendValidCode() {
		String mobile = mobileText.getText().toString().trim();

		if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
			ToastUtil.show("请输入正确的手机号码!");
			return;
		}
		if (isSubmited) {
			ToastUtil.show("请等待，正在提交");
			return;
		}

		isSubmited = true;
		UserDataMan.getUserDataMan().sendValidCode(mobile, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object key, String why) {
				ToastUtil.show("发送验证码失败");
				isSubmited = false;
			}

			@Override
			public void onComplete(Object key, Object result) {
				String msg = (String) result;
				if ("ok".equalsIgnoreCase(msg)) {
					ToastUtil.show("发送验证码成功");
					// Only a successful send starts the cooldown; a failure or a non-ok reply
					// allows an immediate retry.
					lastSendTime = System.currentTimeMillis() ;
				} else {
					ToastUtil.show(msg);
				}
				isSubmited = false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so nothing is posted after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
