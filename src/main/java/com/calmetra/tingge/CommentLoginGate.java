/*
 * Checks for a logged-in user before commenting. If UserDataMan has no current user, it shows a
 * toast asking the user to log in first and forwards to the login screen; otherwise it does
 * nothing.
 */
package com.calmetra.tingge;

import android.content.Context;

import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.view.LoginChecker;

class CommentLoginGate implements LoginChecker {
    final XiaoYouApplication app;

    CommentLoginGate(XiaoYouApplication app) {
        this.app = app;
    }

    @Override
    public void requireLogin(Context context) {
        if (UserDataMan.getUserDataMan().getUser() == null) {
            ToastUtils.show("请先登录，再评论");
            UserForwardHelper.toLoginActivity(context);
        }
    }

    @Override
    public void requireLogin(Context context, boolean required) {
        // When required is false the user check is skipped, so no toast or login screen appears.
        if (required && UserDataMan.getUserDataMan().getUser() == null) {
            ToastUtils.show("请先登录，再评论");
            UserForwardHelper.toLoginActivity(context);
        }
    }
}
