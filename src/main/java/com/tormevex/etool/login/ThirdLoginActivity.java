/*
 * Login screen that signs the user in either with phone and password or through WeChat, QQ or
 * Weibo single sign-on, and each path hands its credentials or profile data to UserDataMan. The
 * click handlers do not detect when sign-in is done. Instead, a Timer posts the string "refresh"
 * on the EventBus every second, and onEventMainThread receives it on the UI thread and calls
 * check(). check() waits until UserDataMan holds a user, then runs one server login, moves local
 * word book and listen data on success, and closes the activity. QQ and Weibo results arrive
 * through onActivityResult, which forwards them to the Tencent listener and the Weibo SsoHandler.
 */
package com.tormevex.etool.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.wordbook.WordBookDataMan;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ThirdLoginActivity extends EToolActivity {

    /**
     * Created in onCreate and shared by the QQ login call, onActivityResult and the later token
     * and profile steps.
     */
    Tencent mTencent;
    /**
     * Receives the QQ login result both from the login call and from onActivityResult; its
     * doComplete stores the token and openid.
     */
    private BaseUiListener uiListener;
    public static final String TAG = "thirdlogin";
    private UserInfo mInfo;
    private InputMethodManager imm;
    private EditText passwdText;
    private EditText mobileText;
    private Timer timer;
    private View sendBtn;
    IWXAPI api;
    /**
     * check() clears this before its server request, so the once-a-second refresh events start at
     * most one server login per activity instance; nothing here sets it back to true.
     */
    private boolean isCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.thirdlogin);
        mTencent = Tencent.createInstance(UserConfig.QQ_APP_ID, this.getApplicationContext());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        api = WXAPIFactory.createWXAPI(this, UserConfig.WX_APP_ID, false);
        api.registerApp(UserConfig.WX_APP_ID);

        findViewById(R.id.weixinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the WeChat app the authorization request cannot be delivered, so the
                // click only shows a toast.
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("您没有安装微信，请安装微信之后再登陆");
                    return;
                }
                api.registerApp(UserConfig.WX_APP_ID);
                // Asks WeChat for the snsapi_userinfo scope with a fixed state value; this class
                // does not handle the reply.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_etool";
                api.sendReq(req);
            }
        });

        findViewById(R.id.qqBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ SSO is only attempted when the QQ package is installed; otherwise a toast
                // tells the user to install it.
                if (PackageUtil.isInstalled(ThirdLoginActivity.this, "com.tencent.mobileqq")) {
                    doQQSSOLogin();
                } else {
                    ToastUtil.show("请安装qq再登陆");
                }
            }
        });

        findViewById(R.id.weiboBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decision rests on the installed Weibo client's version; see
                // isSinaSDKSupportSSO for the rule.
                if (isSinaSDKSupportSSO()) {
                    doWeiboSSOLogin();
                } else {
                    ToastUtil.show("请安装新浪微博客户端以后，再使用新浪微博登录");
                }
            }
        });
        findViewById(R.id.regBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForwardHelper.toRegisterActivity(ThirdLoginActivity.this, "注册");
            }
        });
        findViewById(R.id.forgetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForwardHelper.toUpdatePwdActivity(ThirdLoginActivity.this, "修改密码");

            }
        });
        passwdText = (EditText) findViewById(R.id.passwdText);
        mobileText = (EditText) findViewById(R.id.mobileText);
        this.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        findViewById(R.id.defaultBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDataMan.getUserDataMan().defaultToUser();
            }
        });

        // Overrides doComplete to save the openid and token from a non-empty QQ login reply;
        // errors and cancels are only logged.
        uiListener = new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                initOpenidAndToken(values);
            }

            @Override
            public void onError(UiError e) {
                Log.i(TAG, "#onError " + e.errorMessage);

            }

            @Override
            public void onCancel() {
                Log.i(TAG, "#onCancel 取消");
            }


        };
        // Registering before the timer starts means the first "refresh" post, scheduled with no
        // delay, already has a subscriber.
        EventBus.getDefault().register(this);
        timer = new Timer();
        // Fires at once and then every 1000 ms on the timer thread; onDestroy cancels it so it
        // stops posting once the screen is gone.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("refresh");
            }
        }, 0, 1000);

        // Must run before a Weibo click can do anything, since doWeiboSSOLogin does nothing while
        // mSsoHandler is null.
        initLoginInfo();
    }

    /**
     * Both fields are trimmed and must be non-empty, and the keyboard is hidden only after that
     * check passes. A result of "ok" in any case counts as success, and any other string is shown
     * as the error text. This method does not close the activity; check() does that once
     * UserDataMan reports a user.
     */
    final void login() {
        String phone = mobileText.getText().toString().trim();
        String passwd = passwdText.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passwd)) {
            ToastUtil.show("用户名和 密码不能为空!");
            return;
        }
        this.imm.hideSoftInputFromWindow(passwdText.getWindowToken(), 0);

        UserDataMan.getUserDataMan().loginToTata(phone, passwd, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                ToastUtil.show("登录失败");
            }

            @Override
            public void onComplete(Object tag, Object result) {
                String ret = (String) result;
                if ("ok".equalsIgnoreCase(ret)) {
                    ToastUtil.show("登录成功");
                } else {
                    ToastUtil.show(ret);
                }
            }
        });
    }

    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    /**
     * Handles the Weibo SSO result: a valid token leads to a profile request for that user id, and
     * the reply is handed to UserDataMan.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            if (token.isSessionValid()) {
                UsersAPI usersAPI = new UsersAPI(ThirdLoginActivity.this, LoginConsts.WEIBO_APP_KEY, token);
                // The uid is parsed as a long; a non-numeric uid throws NumberFormatException out
                // of this callback.
                final long uid = Long.parseLong(token.getUid());
                usersAPI.show(uid, new RequestListener() {
                    @Override
                    public void onComplete(final String response) {

                        // The profile reply is processed on a new thread. If it parses as JSON,
                        // the object goes to sinaToUser; otherwise the raw response string goes to
                        // the other sinaToUser overload.
                        new Thread() {

                            @Override
                            public void run() {

                                try {
                                    JSONObject json = new JSONObject(response);
                                    UserDataMan.getUserDataMan().sinaToUser(uid + "", json, UserConfig.product);

                                } catch (Exception e1) {
                                    UserDataMan.getUserDataMan().sinaToUser(uid + "", response, UserConfig.product);

                                }

                            }

                        }.start();

                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                    }

                });
            }
        }

        @Override
        public void onCancel() {
            System.out.println(55555);

        }

        @Override
        public void onWeiboException(WeiboException e) {
            System.out.println(e);
        }

    }

    /**
     * Relies on initLoginInfo having set mSsoHandler; before that the call silently does nothing.
     */
    final void doWeiboSSOLogin() {
        if (mSsoHandler != null) {
            mSsoHandler.authorize(new AuthListener());
        }
    }

    /**
     * Returns true only for a version name with at least one dot whose first part is an integer of
     * 3 or more. For example, "5.3.0" splits to [5, 3, 0] and major 5 passes, while "2.9" fails.
     * "7" has one part and fails, and a missing package or a non-numeric major such as "x.1" also
     * ends at false, the latter through the caught NumberFormatException.
     */
    final Boolean isSinaSDKSupportSSO() {
        String version = PackageUtil.getPkgVersionName(this, "com.sina.weibo");
        if (version != null) {
            try {
                String[] arry = version.split("\\.");
                if (arry.length > 1) {
                    Integer bigNum = Integer.valueOf(arry[0]);

                    if (bigNum >= 3) {

                        return true;
                    }

                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Builds the Weibo AuthInfo and wraps it in the SsoHandler that both doWeiboSSOLogin and
     * onActivityResult use.
     */
    private void initLoginInfo() {
        // 参数1：Context上下文
        // 参数2：在新浪微博开放平台应用的App Key
        // 参数3：当前应用的回调页
        // 参数4：当前应用的scope权限
        mAuthInfo = new AuthInfo(this, LoginConsts.WEIBO_APP_KEY,
                LoginConsts.WEIBO_REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        // 创建新浪微博的SsoHandler实例
        mSsoHandler = new SsoHandler(ThirdLoginActivity.this,
                mAuthInfo);

    }

    //qq的单点登陆
    final void doQQSSOLogin() {
        // The result comes back through uiListener, either directly or by way of onActivityResult.
        mTencent.login(this, UserConfig.QQ_SCOPE, uiListener);

    }

    /**
     * onComplete ignores a null or empty JSON reply and otherwise calls doComplete and then
     * finished; error and cancel only call finished. Subclasses override the two hooks, which are
     * empty here.
     */
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            // The reply is expected to be a JSONObject; an empty object means no data and is
            // skipped without calling finished.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
            } else {
                doComplete((JSONObject) response);
                finished();
            }
        }

        protected void finished() {

        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            finished();
        }

        @Override
        public void onCancel() {
            finished();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //数据得到处理
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        // Every result has already been offered to the Tencent SDK with uiListener; REQUEST_API
        // results are also passed to handleResultData.
        if (requestCode == Constants.REQUEST_API) {
            Tencent.handleResultData(data, uiListener);
        }

        // The Weibo callback runs for every result too, and any exception it throws is swallowed
        // so an unrelated result cannot break this method.
        try {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);

            }
        } catch (Exception e) {

        }
    }

    /**
     * EventBus calls this on the main thread for each String event, including the timer's
     * "refresh" posts.
     */
    public void onEventMainThread(String str) {
        check();
    }

    /**
     * Returns at once while a check is pending or done, or while no user exists yet. Otherwise it
     * logs in to the server once, and on failure the user is logged out and the activity closes.
     * On code 200 the word book and the downloaded and favourite listens are transferred; any
     * other code shows msg if present. The activity closes in both complete cases.
     */
    public void check() {
        if (!isCheck || UserDataMan.getUserDataMan().getUser() == null || !isCheck) {
            return;
        }
        isCheck = false;
        UserDataMan.getUserDataMan().loginToServer(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                ToastUtil.show("登录失败");
                UserDataMan.getUserDataMan().unLogin();
                finish();
            }

            @Override
            public void onComplete(Object tag, Object result) {
                Map retMap = (Map) result;
                Integer code = (Integer) retMap.get("code");
                String msg = (String) retMap.get("msg");
                if (code != null && code == 200) {
                    ToastUtil.show("登录成功!");
                    WordBookDataMan.getWordBookDataMan().transferWords();
                    ListenDataMan.getListenDataMan().transferDownloadListens();
                    ListenDataMan.getListenDataMan().transferFavorListens();
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                finish();
            }
        });
    }

    /**
     * Cancelling the timer and unregistering stop further check() calls from reaching a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }


    //qq
    final void initOpenidAndToken(JSONObject jsonObject) {
        // getString throws JSONException if any of the three keys is missing; that is caught and
        // printed, and nothing is stored. The token and openid are set, and the profile requested,
        // only when all three values are non-empty.
        try {
            String token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN);
            String expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN);
            String openId = jsonObject.getString(Constants.PARAM_OPEN_ID);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                updateUserQQInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserQQInfo() {

        // The profile request needs a valid session, which initOpenidAndToken has just set. The
        // nested listener passes the openid and profile JSON to qqToUser, and
        // BaseUiListener.onComplete skips empty replies.
        if (mTencent != null && mTencent.isSessionValid()) {
            mInfo = new UserInfo(ThirdLoginActivity.this, mTencent.getQQToken());
            mInfo.getUserInfo(new BaseUiListener() {

                @Override
                protected void doComplete(JSONObject response) {
                    super.doComplete(response);
                    UserDataMan.getUserDataMan().qqToUser(mTencent.getOpenId(), response, UserConfig.product);

                }

                @Override
                protected void finished() {

                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
