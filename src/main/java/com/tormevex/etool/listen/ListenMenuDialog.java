package com.tormevex.etool.listen;

import android.app.Activity;
import android.widget.LinearLayout;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * The album panel of the player: the articles of the article's album (the cached list at once,
 * then the server's), followed by the listening themes. A tapped article goes to the
 * ListenItemClickListener, or is opened in the player; a tapped theme goes to the
 * MenuItemClickListener with its index in ListenDataMan.ThemeNames.
 */
public class ListenMenuDialog extends ListenPopup {

    /** A theme was chosen: its name and its index. */
    public interface MenuItemClickListener {
        void itemClick(String tag, int id);
    }

    /** An article of the album was chosen. */
    public interface ListenItemClickListener {
        void onClick(ListenActicle acticle);
    }

    private final long menuId;
    private final ListenActicle current;
    private final LinearLayout articleRows;
    private MenuItemClickListener itemClickListener;
    private ListenItemClickListener listenItemClickListener;

    public ListenMenuDialog(Activity activity, long menuId, String menuName, ListenActicle current) {
        super(activity, "专辑：" + (menuName == null ? "" : menuName));
        this.menuId = menuId;
        this.current = current;
        articleRows = new LinearLayout(activity);
        articleRows.setOrientation(LinearLayout.VERTICAL);
        panel.addView(articleRows);
        showActicles(ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(menuId)));
        addRow("主题", false, null).setTextColor(0xff999999);
        for (int i = 0; i < ListenDataMan.ThemeNames.length; i++) {
            final int index = i;
            addRow(ListenDataMan.ThemeNames[i], true, new Runnable() {
                public void run() {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(ListenDataMan.ThemeNames[index], index);
                    }
                }
            });
        }
        ListenDataMan.getListenDataMan().listActicleByMenu(menuId, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                showActicles((List<ListenActicle>) result);
            }
        });
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setListenItemClickListener(ListenItemClickListener listener) {
        this.listenItemClickListener = listener;
    }

    private void showActicles(List<ListenActicle> acticles) {
        if (acticles == null || acticles.isEmpty()) {
            return;
        }
        articleRows.removeAllViews();
        for (final ListenActicle acticle : acticles) {
            boolean playing = current != null && acticle.getId() != null && acticle.getId().equals(current.getId());
            android.widget.TextView row = newRow((playing ? "▶ " : "") + acticle.getTitle());
            if (playing) {
                row.setTextColor(0xffbe1029);
            }
            row.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    dismiss();
                    openActicle(acticle);
                }
            });
            articleRows.addView(row);
        }
    }

    private void openActicle(ListenActicle acticle) {
        if (listenItemClickListener != null) {
            listenItemClickListener.onClick(acticle);
        } else if (activity instanceof ListenerPowerBrowser) {
            ((ListenerPowerBrowser) activity).changeListen(acticle);
        } else {
            ListenerPowerBrowser.open(acticle, activity);
        }
    }
}
