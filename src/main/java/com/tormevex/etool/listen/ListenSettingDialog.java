package com.tormevex.etool.listen;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The player's "more" panel. With a Listener it lists the player's actions (comment, share, like,
 * album, background play, sleep timer, screen and Chinese switches, statistics, history); with a
 * ListenSettingListener it holds the switches of the tabbed screen (word pick, Chinese, screen
 * on) and its comment row, saves the switches, then tells the listener.
 */
public class ListenSettingDialog extends ListenPopup {

    /** The player's actions. */
    public interface Listener {
        void comment();

        void share();

        void favListon();

        void showMenu();

        void backgroundMode();

        void timingStop();

        void screenSwitch();

        void chineseSwitch();

        void listenQuota();

        void listHistory();
    }

    /** The switches of the tabbed screen, called after the new value is saved. */
    public interface ListenSettingListener {
        void setCatch(boolean checked);

        void setChineseSwitch(boolean checked);

        void setScreenLight(boolean isLight);
    }

    private final ListenActicle acticle;
    private TextView commentRow;
    private String commentText = "";

    public ListenSettingDialog(Activity activity, ListenActicle acticle) {
        super(activity, acticle == null ? null : acticle.getTitle());
        this.acticle = acticle;
    }

    /** The comment count label, e.g. "评论 12"; empty for none. */
    public void setCommentText(String text) {
        commentText = text == null ? "" : text;
        if (commentRow != null) {
            commentRow.setText(commentLabel());
        }
    }

    private String commentLabel() {
        return TextUtils.isEmpty(commentText) ? "评论" : commentText;
    }

    private static String onOff(boolean on) {
        return on ? "已开启" : "已关闭";
    }

    public void setListener(final Listener listener) {
        commentRow = addRow(commentLabel(), true, new Runnable() {
            public void run() {
                listener.comment();
            }
        });
        addRow("分享", true, new Runnable() {
            public void run() {
                listener.share();
            }
        });
        addRow("点赞", true, new Runnable() {
            public void run() {
                listener.favListon();
            }
        });
        addRow("专辑", true, new Runnable() {
            public void run() {
                listener.showMenu();
            }
        });
        addRow("后台播放", true, new Runnable() {
            public void run() {
                listener.backgroundMode();
            }
        });
        int minutes = ListenDataMan.getListenDataMan().getTimingStop() / 60000;
        addRow(minutes > 0 ? "定时关闭(" + minutes + "分钟)" : "定时关闭", true, new Runnable() {
            public void run() {
                listener.timingStop();
            }
        });
        final TextView screen = addRow("", false, null);
        final TextView chinese = addRow("", false, null);
        refreshSwitchRows(screen, chinese);
        screen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.screenSwitch();
                refreshSwitchRows(screen, chinese);
            }
        });
        chinese.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.chineseSwitch();
                refreshSwitchRows(screen, chinese);
            }
        });
        addRow("听力统计", true, new Runnable() {
            public void run() {
                listener.listenQuota();
            }
        });
        addRow("收听历史", true, new Runnable() {
            public void run() {
                listener.listHistory();
            }
        });
    }

    private void refreshSwitchRows(TextView screen, TextView chinese) {
        ListenDataMan dataMan = ListenDataMan.getListenDataMan();
        screen.setText("屏幕常亮：" + onOff(dataMan.isScreenLight()));
        chinese.setText("中文翻译：" + onOff(dataMan.isChineseSwitch()));
    }

    public void setListener(final ListenSettingListener listener) {
        final ListenDataMan dataMan = ListenDataMan.getListenDataMan();
        commentRow = addRow(commentLabel(), true, new Runnable() {
            public void run() {
                if (acticle != null) {
                    SimpleComment.open(activity, acticle.getTypeName(), acticle.getId(), "audio", acticle.getTitle(), commentText);
                }
            }
        });
        final TextView catchRow = addRow("取词模式：" + onOff(dataMan.isCatchSwitch()), false, null);
        catchRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean on = !dataMan.isCatchSwitch();
                dataMan.setCatchSwitch(on);
                catchRow.setText("取词模式：" + onOff(on));
                listener.setCatch(on);
            }
        });
        final TextView chineseRow = addRow("中文翻译：" + onOff(dataMan.isChineseSwitch()), false, null);
        chineseRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean on = !dataMan.isChineseSwitch();
                dataMan.setChineseSwitch(on);
                chineseRow.setText("中文翻译：" + onOff(on));
                listener.setChineseSwitch(on);
            }
        });
        final TextView screenRow = addRow("屏幕常亮：" + onOff(dataMan.isScreenLight()), false, null);
        screenRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean on = !dataMan.isScreenLight();
                dataMan.setScreenLight(on);
                screenRow.setText("屏幕常亮：" + onOff(on));
                listener.setScreenLight(on);
            }
        });
    }
}
