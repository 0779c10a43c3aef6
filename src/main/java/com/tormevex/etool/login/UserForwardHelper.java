/*
 * Static shortcuts that build an explicit Intent for a login-area screen and start it. Every one
 * adds FLAG_ACTIVITY_NEW_TASK. toLoginActivity starts from a plain Context and expects no result.
 * The other four call startActivityForResult with request code 0, and the update-password and
 * register screens also receive a "title" extra.
 */
package com.tormevex.etool.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UserForwardHelper {

    /**
     * The new-task flag is what lets this start an activity from a Context that is not an
     * Activity, such as an application context.
     */
    public static void toLoginActivity(Context context){

        Intent intent = new Intent(context,ThirdLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static void toUpdatePwdActivity(Activity activity,String title){
        Intent intent = new Intent(activity, UpdatePwdActivity.class);
        intent.putExtra("title",title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
    }

    public static void toRegisterActivity(Activity activity,String title){

        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("title",title);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);

    }

    public static void toThirdLoginActivity(Activity activity){
        Intent intent = new Intent(activity, ThirdLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
    }


    public static void toWoIndexActivity(Activity activity){

        Intent intent = new Intent(activity, WoIndexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
    }

}
