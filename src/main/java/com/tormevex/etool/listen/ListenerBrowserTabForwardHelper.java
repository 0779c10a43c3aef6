/*
 * Static entry points that open a ListenActicle on a player screen. Most routes fetch the full
 * article by id with ListenDataMan.listArticle and, on success, start ListenerPowerBrowser with
 * the result in the "la" extra. _open instead targets ListenerBrowserTabActivity, finishes the
 * running instance first, and saves the last article and a read mark on a background thread. check
 * runs first on the routes that already hold an article and can divert non-mp3 paths to an
 * external viewer. A failed fetch or a null result shows a toast and opens nothing.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormevex.etool.R;
import com.tormevex.etool.common.util.IntentUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.xgnyy.XgnyyDataMan;

public class ListenerBrowserTabForwardHelper {

    public static void open(ListenActicle article, Context context){
        // Pure delegation: no null test, check or fetch happens here.
        ListenerPowerBrowser.open(article,context);
    }

    /**
     * Null arguments return silently. A false check means an external viewer was started, so
     * nothing more is opened.
     */
    public static void _open(final ListenActicle article, final Context context) {
        if (article == null) {
            return;
        }
        if (context == null) {
            return;
        }

        boolean isSuc = check(article, context);
        if (!isSuc) {
            return;
        }

        ListenDataMan.getListenDataMan().listArticle(article.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {
                ToastUtil.show("无法获取听力文件");
            }

            @Override
            public void onComplete(Object sender, final Object result) {
                if (result == null) {
                    ToastUtil.show("无法获取听力文件");
                } else {
                    // Closes the running tab screen before starting the new one, which also fires
                    // its finish listener; the field is then nulled.
                    if(ListenerBrowserTabActivity.instance!=null
                            &&!ListenerBrowserTabActivity.instance.isFinishing()){
                        ListenerBrowserTabActivity.instance.finish();
                        ListenerBrowserTabActivity.instance=null;
                    }
                    //保存当前听的对象
                    BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            // Runs off the calling thread, so the saved article and read mark may
                            // land after the new screen starts.
                            ListenDataMan.getListenDataMan().saveLastListenActicle((ListenActicle) result);
                            XgnyyDataMan.getInstance().markRead(String.valueOf(article.getId()));
                        }
                    });
                    Intent intent = null;

                    intent = new Intent(context, ListenerBrowserTabActivity.class);
                    intent.putExtra("la", (ListenActicle) result);
                    intent.putExtra("id", String.valueOf(article.getId()));
                    intent.putExtra("type", "listen");

                    // NEW_TASK lets a non-Activity context start the screen. An Activity context
                    // also gets request code 0 and the open animation.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (context instanceof Activity) {
                        final Activity activity = (Activity) context;
                        activity.startActivityForResult(intent, 0);
                        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Unlike _open, it skips check, saves the last article on the callback's thread, and starts
     * without an animation.
     */
    public static void openMsgById(Long id, final Context context) {
        if(id==null){
            return;
        }
        if(context==null){
            return;
        }

        ListenDataMan.getListenDataMan().listArticle(id,new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {
                ToastUtil.show("无法获取听力文件");
            }

            @Override
            public void onComplete(Object sender, Object result) {
                if(result==null){
                    ToastUtil.show("无法获取听力文件");
                }else {
                    //保存当前听的对象
                    ListenDataMan.getListenDataMan().saveLastListenActicle((ListenActicle)result);
                    Intent intent = new Intent(context, ListenerPowerBrowser.class);
                    intent.putExtra("la", (ListenActicle) result);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Same fetch as openMsgById, but an Activity is required for startActivityForResult and the
     * transition.
     */
    public static void openById(Long id, final Activity activity) {
        if(id==null){
            return;
        }
        if(activity==null){
            return;
        }

        ListenDataMan.getListenDataMan().listArticle(id,new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {
                ToastUtil.show("无法获取听力文件");
            }

            @Override
            public void onComplete(Object sender, Object result) {
                if(result==null){
                    ToastUtil.show("无法获取听力文件");
                }else {
                    //保存当前听的对象
                    ListenDataMan.getListenDataMan().saveLastListenActicle((ListenActicle)result);
                    Intent intent = new Intent(activity, ListenerPowerBrowser.class);
                    intent.putExtra("la", (ListenActicle) result);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                }

            }
        });

    }

    /**
     * No fetch: the given article is sent as is, with "id" and "type" extras, once check lets it
     * through.
     */
    public static void openLocal(ListenActicle article, final Activity activity) {
        if(article==null){
            return;
        }
        if(activity==null){
            return;
        }


        boolean isSuc = check(article, activity);
        if (isSuc) {
            Intent intent = null;
            intent = new Intent(activity, ListenerPowerBrowser.class);
            intent.putExtra("la", article);
            intent.putExtra("id", String.valueOf(article.getId()));
            intent.putExtra("type", "listen");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
    }

    public static void openLast(final Activity activity) {
        if(activity==null){
            return;
        }

        final ListenActicle lastListenActicle = ListenDataMan.getListenDataMan().getLastListenActicle();
        // check returns true for null, so a missing last article gets past here and reaches the
        // toast below.
        boolean isSuc = ListenerBrowserTabForwardHelper.check(lastListenActicle, activity);
        if(!isSuc){
            return;
        }

        if (lastListenActicle == null) {
            ToastUtil.show("你还没有听过文章呢");
            return;
        }

        ListenDataMan.getListenDataMan().listArticle(lastListenActicle.getId(),new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String msg) {
                ToastUtil.show("无法获取听力文件");
            }

            @Override
            public void onComplete(Object sender, Object result) {
                if (result == null) {
                    ToastUtil.show("无法获取听力文件");
                } else {
                    Intent intent = new Intent(activity, ListenerPowerBrowser.class);
                    intent.putExtra("la", (ListenActicle) result);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                }
            }
        });
    }

    public static boolean check(ListenActicle article, Context context) {
        // True tells the caller to go on. A null article returns true and is left for the caller
        // to handle.
        if (article == null) {
            return true;
        }

        String filepath = article.getMp3path();

        // non-mp3 sources are handed to an external viewer if one is available
        if (!filepath.endsWith(".mp3") && !filepath.endsWith(".MP3")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filepath));
            if (IntentUtil.isIntentAvailable(context, intent)) {
                context.startActivity(intent);
                return false;
            }
        }

        return true;
    }
}
