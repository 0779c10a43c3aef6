/*
 * Static shortcuts that start the social-circle screens. Methods taking an Activity start the
 * screen and then replace its transition with the open-in/open-out animation pair. Methods taking
 * a Context pass their arguments as extras under "userId", "acticle", "type" and "showType". Some
 * of them add FLAG_ACTIVITY_NEW_TASK.
 */
package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.etata.TataActicle;

public class QuanziForwardHelper {
  public static void toTataSocialTabActivity(Activity activity) {
    activity.startActivity(new Intent(activity, TataSocialTabActivity.class));
    // Called right after startActivity so that this animation pair applies to that transition.
    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
  }

  /** The page of a user, as toQuanziIndexActivity. */
  public static void toTataSignHomeActivity(Activity activity, String userId) {
    // Same screen and extra as toQuanziIndexActivity, reached through a Context that is an
    // Activity.
    toQuanziIndexActivity(activity, userId);
  }

  public static void toRankByScoresActivity(Activity activity) {
    activity.startActivity(new Intent(activity, RankByScoresActivity.class));
    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
  }

  public static void toAddTopicActicleActivity(Context context) {
    Intent intent = new Intent(context, AddTopicActicleActivity.class);
    // Starting an activity from a Context that is not an Activity needs this flag.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void toAddTopicActicleActivity(Context context, TataActicle acticle) {
    Intent intent = new Intent(context, AddTopicActicleActivity.class);
    // The article travels under the key "acticle"; the one-argument variant starts the same screen
    // without it.
    intent.putExtra("acticle", acticle);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void toSocialMsgTabActivity(Context context) {
    Intent intent = new Intent(context, SocialMsgTabActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void toQuanziIndexActivity(Context context, String userId) {
    Intent intent = new Intent(context, QuanziIndexActivity.class);
    // The user id goes under the key "userId" and may be null.
    intent.putExtra("userId", userId);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void toQuanziMyFriendActivity(Context context, String userId) {
    Intent intent = new Intent(context, QuanziMyFriendActivity.class);
    intent.putExtra("userId", userId);
    // Unlike toQuanziIndexActivity, no FLAG_ACTIVITY_NEW_TASK is added, so the Context here should
    // be one that can start activities itself, such as an Activity.
    context.startActivity(intent);
  }

  public static void toQuanziHisFriendActivity(Context context, String userId) {
    Intent intent = new Intent(context, QuanziHisFriendActivity.class);
    intent.putExtra("userId", userId);
    context.startActivity(intent);
  }

  public static void toTopicCategoryActivity(Activity activity) {
    activity.startActivity(new Intent(activity, TopicCategoryActivity.class));
    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
  }

  public static void toTataRankActivity(Activity activity) {
    activity.startActivity(new Intent(activity, TataRankActivity.class));
    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
  }

  public static void toTopicTabActivity(Activity activity) {
    activity.startActivity(new Intent(activity, TopicTabActivity.class));
    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
  }

  public static void toTopicByCategoryActivity(Context context, String type, String showType) {
    Intent intent = new Intent(context, TopicByCategoryActivity.class);
    // Both values are passed as given under "type" and "showType".
    intent.putExtra("type", type);
    intent.putExtra("showType", showType);
    context.startActivity(intent);
  }


  public static void toTopicActivity(Context context) {
    Intent intent = new Intent(context, MyTopicActivity.class);
    // No extras and no new-task flag.
    context.startActivity(intent);
  }

  public static void toQuanziMsgHighestScoresIndexActivity(Activity activity) {
    activity.startActivity(new Intent(activity, QuanziMsgHighestScoresIndexActivity.class));
    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
  }

  public static void toQuanziMsgHotestIndexActivity(Activity activity) {
    activity.startActivity(new Intent(activity, QuanziMsgHotestIndexActivity.class));
    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
  }
}
