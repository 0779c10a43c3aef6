/*
 * Handles taps on push notifications. launchApp reads the "newsid" extra, parses an id and a
 * content type, starts Tabhome if it has no instance, then opens the screen for that type from the
 * application context. Types are matched without regard to case, and an unknown type opens nothing
 * more. Errors not caught inside a branch fall back to the base launchApp.
 */
package com.calmetra.tingge;

import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioDataMan;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

class UmengClickHandler extends UmengNotificationClickHandler {
    final XiaoYouApplication app;

    UmengClickHandler(XiaoYouApplication app) {
        this.app = app;
    }

    /**
     * Custom actions, message handling and dismissal keep the base class behaviour; only launchApp
     * is changed.
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        // A message with no extras, or with no "newsid" extra, does nothing, not even the default
        // launch.
        Map<String, String> msgExtra = msg.extra;
        try {
            if (msgExtra != null) {
                // "newsid" is either a plain id or "id#type[#list]"
                String idStr = msg.extra.get("newsid");
                if (idStr != null) {
                    long id;
                    String type;
                    // Example: "123#listen#list" splits into ["123","listen","list"], giving id
                    // 123 and type listen. With "abc#read", parseLong throws; "12#" splits into
                    // one element, so fs[1] throws. Both go to the outer catch.
                    if (idStr.contains("#")) {
                        String[] fs = idStr.split("#");
                        type = fs[1];
                        id = Long.parseLong(fs[0]);
                    } else {
                        // A plain id such as "55" defaults to the listen type.
                        id = Long.parseLong(idStr);
                        type = "listen";
                    }

                    // The application context has no task, so FLAG_ACTIVITY_NEW_TASK is needed to
                    // start Tabhome from it. This runs for any parsed type, even one that later
                    // matches no branch.
                    if (Tabhome.getInstance() == null) {
                        Intent homeIntent = new Intent(app, Tabhome.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(homeIntent);
                    }

                    // The string is split again to read an optional third field. Only an exact,
                    // case-sensitive "list" opens the follow-read list; any other third field, or
                    // none, opens the single message. For example, "55" opens message 55.
                    if ("listen".equalsIgnoreCase(type)) {
                        String[] fs = idStr.split("#");
                        if (fs.length > 2) {
                            if ("list".equals(fs[2])) {
                                FollowReadBrowserActivity.open(String.valueOf(id), "listen", app.getApplicationContext());
                            } else {
                                ListenerBrowserActivity.openMsgById(id, app.getApplicationContext());
                            }
                        } else {
                            ListenerBrowserActivity.openMsgById(id, app.getApplicationContext());
                        }
                    } else if ("read".equalsIgnoreCase(type)) {
                        // The remaining branches each swallow their own errors, so a failure there
                        // does not reach the fallback launchApp.
                        try {
                            ReadBrowserActivity.open(id, app.getApplicationContext());
                        } catch (Exception e) {
                        }
                    } else if ("radio".equalsIgnoreCase(type)) {
                        try {
                            // An unknown radio id gives null, and nothing opens.
                            Radio radio = RadioDataMan.getDataMan().getRadio(id);
                            if (radio != null) {
                                RadioBrowserActivity.open(radio, app.getApplicationContext());
                            }
                        } catch (Exception e) {
                        }
                    } else if ("book".equalsIgnoreCase(type)) {
                        // Only NumberFormatException is caught here; other exceptions reach the
                        // outer catch and the base launchApp.
                        try {
                            BookDetailActivity.openBookDetail(id, app.getApplicationContext());
                        } catch (NumberFormatException e) {
                        }
                    } else if ("baike".equalsIgnoreCase(type)) {
                        try {
                            BaikeDetailActivity.open(id, app.getApplicationContext());
                        } catch (Exception e) {
                        }
                    } else if ("followread".equalsIgnoreCase(type)) {
                        try {
                            FollowReadDetailActivity.open(String.valueOf(id), app.getApplicationContext());
                        } catch (Exception e) {
                        }
                    } else if ("person".equalsIgnoreCase(type)) {
                        // "person" and "friend" both open the quanzi index for the id as a string.
                        try {
                            QuanziForwardHelper.toQuanziIndexActivity(app.getApplicationContext(), String.valueOf(id));
                        } catch (Exception e) {
                        }
                    } else if ("friend".equalsIgnoreCase(type)) {
                        try {
                            QuanziForwardHelper.toQuanziIndexActivity(app.getApplicationContext(), String.valueOf(id));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Runs for any exception not swallowed above and passes the tap to the base class
            // handling.
            super.launchApp(context, msg);
        }
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        super.handleMessage(context, msg);
    }

    @Override
    public void dismissNotification(Context context, UMessage msg) {
        super.dismissNotification(context, msg);
    }
}
