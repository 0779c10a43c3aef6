/*
 * Opens WebActivity on a profile page whose URL carries the user id and the app's product.
 */
package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.readfollow.WebActivity;

/**
 * Web pages of the circle.
 */
public class WebUtil {

    /** The web page of a user's profile. */
    public static void userInfo(Activity activity, String id) {
        Intent intent = new Intent(activity, WebActivity.class);
        // id is added to the query as given, so a null id becomes the text "null".
        intent.putExtra("url", "http://share.example/userinfo.html?id=" + id + "&product=" + UserConfig.product);
        intent.putExtra("disablebottom", "true");
        activity.startActivity(intent);
    }
}
