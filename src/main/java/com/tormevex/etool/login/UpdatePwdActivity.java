/*
 * Password reset screen where the user enters a phone number, a new password and an SMS code, and
 * UserDataMan sends the code and performs the update. The resend cooldown is
 * RegisterActivity.lastSendTime, a static shared with the registration screen, so a code sent from
 * either screen blocks a new one here for 60 seconds. A Timer ticks each second and posts
 * changeTime through the main-thread Handler to show the remaining seconds on the send button. The
 * isSubmited flag lets only one of the two requests be in flight at a time.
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

public class UpdatePwdActivity extends EToolActivity {

    private TextView passwdText;
    private TextView mobileText;
    private TextView validText;
    private Button validSendBtn;
    private Timer timer;
    /**
     * Set before a request starts and cleared in both of its callbacks; while it is true, both the
     * code send and the update are refused with a toast.
     */
    boolean isSubmited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.updatepwd);
        passwdText = (TextView) findViewById(R.id.passwdText);
        mobileText = (TextView) findViewById(R.id.mobileText);
        this.validText = (TextView) findViewById(R.id.validText);
        validSendBtn = (Button) findViewById(R.id.validSendBtn);
        validSendBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a code sent 15 s ago gives send = 15, so the click is refused; at 60 s
                // or more a new code may be requested.
                long send = (System.currentTimeMillis() - RegisterActivity.lastSendTime) / 1000;
                if (send < 60) {
                    ToastUtil.show("如果没收到，请稍等");
                    return;
                }
                sendValidCode();
            }
        });

        this.findViewById(R.id.sendBtn).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                regUser();
            }
        });
        timer = new Timer();
        // The timer thread cannot touch views, so each tick is posted to handler, which runs
        // changeTime on the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        changeTime();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Example: 15 s after the last send the button shows "45 秒"; from 60 s on it shows the default
     * label again.
     */
    final void changeTime() {
        long send = (System.currentTimeMillis() - RegisterActivity.lastSendTime) / 1000;
        if (send < 60) {
            validSendBtn.setText((60 - send) + " 秒");
        } else {
            validSendBtn.setText("获取验证码");
        }
    }

    /**
     * Checks, in order, a phone of at least 11 characters, a password of at least 6 and a code of
     * at least 4, and stops at the first failure. Only "ok" in any case counts as success and
     * closes the screen; any other result string is shown.
     */
    public void regUser() {
        String phone = mobileText.getText().toString().trim();
        String passwd = passwdText.getText().toString().trim();
        String validCode = validText.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtil.show("请输入正确的手机号码!");
            return;
        }
        if (TextUtils.isEmpty(passwd) || passwd.length() < 6) {
            ToastUtil.show("密码必须大于等于6位!");
            return;
        }
        if (TextUtils.isEmpty(validCode) || validCode.length() < 4) {
            ToastUtil.show("验证码不能为空!");
            return;
        }
        if (isSubmited) {
            ToastUtil.show("请等待，正在提交");
            return;
        }
        isSubmited = true;

        UserDataMan.getUserDataMan().updatePwd(phone, passwd, validCode, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                ToastUtil.show("修改密码失败");
                isSubmited = false;
            }

            @Override
            public void onComplete(Object tag, Object result) {
                String ret = (String) result;
                if ("ok".equalsIgnoreCase(ret)) {
                    ToastUtil.show("修改成功");
                    finish();
                } else {
                    ToastUtil.show(ret);
                }
                isSubmited = false;
            }

        });
    }

    /**
     * lastSendTime is only updated after the server answers "ok", so a failed send does not start
     * the cooldown.
     */
    public void sendValidCode() {
        String phone = mobileText.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtil.show("请输入正确的手机号码!");
            return;
        }
        if (isSubmited) {
            ToastUtil.show("请等待，正在提交");
            return;
        }
        isSubmited = true;

        //发送验证码
        UserDataMan.getUserDataMan().sendValidCode(phone, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                ToastUtil.show("发送验证码失败");
                isSubmited = false;
            }

            @Override
            public void onComplete(Object tag, Object result) {
                String ret = (String) result;
                if ("ok".equalsIgnoreCase(ret)) {
                    ToastUtil.show("发送验证码成功");
                    RegisterActivity.lastSendTime = System.currentTimeMillis();
                } else {
                    ToastUtil.show(ret);
                }
                isSubmited = false;
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Cancelling stops further changeTime posts after the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper and
     * exists before onCreate starts the timer.
     */
    Handler handler = new Handler();
}
