/*
 * Builds the share panel in code on each showShare call and shows it in a focusable PopupWindow
 * that closes on an outside touch. Each choice is wrapped so that it first dismisses the popup and
 * then runs its action. An app choice appears only when the package manager can launch that
 * package. The community choice depends on tataShareShown when the panel is built. Text sharing,
 * the clipboard and the system chooser all use one text: the optional bracketed label, the title
 * and the url. The community choice turns the fields into a TataActicle for the topic editor and,
 * when nobody is signed in, opens the login screen instead.
 */
package com.tormevex.etool.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel for sharing a piece of content (title and link): to WeChat, QQ or Weibo when they
 * are installed, to the app's own community ("圈子", as a new topic about the content; needs a
 * signed-in user), by copying the link, or to any other app through the system chooser. With
 * image transfer on, the link is a picture, which the community topic shows as its image.
 */
public class ShareDialog {

	/**
	 * Each entry is the label shown and the package that is offered directly.
	 */
	private static final String[][] APPS = {
			{"微信", "com.tencent.mm"},
			{"QQ", "com.tencent.mobileqq"},
			{"微博", "com.sina.weibo"}};

	private final Activity activity;
	private final String title;
	private final String type;
	private final String url;
	private final String imageUrl;
	/**
	 * Boxed so that a missing id can be told apart; the article then keeps its default id.
	 */
	private final Long id;
	private final String label;
	private boolean supportImageTransfer = false;
	private boolean tataShareShown = true;
	private PopupWindow popupWindow;
	/**
	 * Kept so hideTataShare can hide the choice after the panel is built; it is null before the
	 * first showShare.
	 */
	private TextView tataChoice;

	public ShareDialog(Activity activity, String title, String type, String url, String imageUrl, Long id) {
		this(activity, title, type, url, imageUrl, id, null);
	}

	/**
	 * @param label the kind of content shown to people (e.g. "配音"), may be null
	 */
	public ShareDialog(Activity activity, String title, String type, String url, String imageUrl, Long id, String label) {
		this.activity = activity;
		// After construction title and url are never null, so the share text can join them
		// directly; type, imageUrl, id and label may stay null.
		this.title = title != null ? title : "";
		this.type = type;
		this.url = url != null ? url : "";
		this.imageUrl = imageUrl;
		this.id = id;
		this.label = label;
	}

	/**
	 * Whether the link is a picture to pass on (rather than a page).
	 */
	public void setSupportImageTransfer(boolean supportImageTransfer) {
		this.supportImageTransfer = supportImageTransfer;
	}

	/**
	 * Leaves the community choice out; takes effect also when the panel is already shown.
	 */
	public void hideTataShare() {
		tataShareShown = false;
		if (tataChoice != null) {
			tataChoice.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the panel over the parent's window, as PopupWindow.showAtLocation; gravity 0 puts it
	 * at the bottom.
	 */
	public void showShare(View parent, int gravity, int x, int y) {
		// A popup needs a live window, so nothing is shown while the activity is finishing.
		if (activity == null || activity.isFinishing() || parent == null) {
			return;
		}
		// The last argument makes the popup focusable, so it takes key input and back closes it.
		popupWindow = new PopupWindow(createContent(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		// A gravity of 0 is read as none given and replaced by BOTTOM; x and y are offsets from
		// that position.
		popupWindow.showAtLocation(parent, gravity == 0 ? Gravity.BOTTOM : gravity, x, y);
	}

	private int dp(int value) {
		// Converts dp to pixels for this screen's density and truncates the result; at density 2,
		// dp(12) is 24.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
	}

	private View createContent() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(dp(12), dp(12), dp(12), 0);

		TextView header = new TextView(activity);
		header.setText("分享到");
		header.setTextColor(0xff333333);
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		root.addView(header);

		List<TextView> choices = new ArrayList<TextView>();
		for (final String[] app : APPS) {
			if (activity.getPackageManager().getLaunchIntentForPackage(app[1]) != null) {
				choices.add(createChoice(app[0], new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareToApp(app[1]);
					}
				}));
			}
		}
		// Read only when the panel is built, so calling hideTataShare before showShare leaves the
		// choice out entirely.
		if (tataShareShown) {
			tataChoice = createChoice("圈子", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToTata();
				}
			});
			choices.add(tataChoice);
		}
		choices.add(createChoice("复制链接", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyLink();
			}
		}));
		choices.add(createChoice("更多", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToApp(null);
			}
		}));

		// four choices a row
		LinearLayout row = null;
		// For example, with WeChat and QQ installed and the community choice shown there are 5
		// choices: indices 0 to 3 fill the first row, and index 4 starts a second row with weight
		// sum 4, so it takes a quarter of the width.
		for (int i = 0; i < choices.size(); i++) {
			if (i % 4 == 0) {
				row = new LinearLayout(activity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setWeightSum(4);
				root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(64)));
			}
			row.addView(choices.get(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		// Its own action is empty because the wrapper from createChoice already dismisses the
		// popup.
		TextView cancel = createChoice("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		cancel.setTextColor(0xff999999);
		root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		return root;
	}

	private TextView createChoice(String text, final View.OnClickListener action) {
		TextView choice = new TextView(activity);
		choice.setText(text);
		choice.setGravity(Gravity.CENTER);
		choice.setTextColor(0xff333333);
		choice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the action runs, so the panel is gone when another
				// screen or the chooser opens.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				action.onClick(v);
			}
		});
		return choice;
	}

	private String getShareText() {
		// For example, label "配音", title "Hello" and url "u" give "【配音】Hello u"; with no url the
		// text ends after the title.
		String name = TextUtils.isEmpty(label) ? title : "【" + label + "】" + title;
		return TextUtils.isEmpty(url) ? name : name + " " + url;
	}

	/**
	 * Sends the text to the given app, or to the one picked in the system chooser when null.
	 */
	private void shareToApp(String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, getShareText());
		// startActivity throws when no activity takes the intent, for example when the app was
		// removed after the panel was built, and that ends in a toast.
		try {
			if (packageName != null) {
				intent.setPackage(packageName);
				activity.startActivity(intent);
			} else {
				activity.startActivity(Intent.createChooser(intent, "分享到"));
			}
		} catch (Exception e) {
			ToastUtil.show(activity, "分享失败");
		}
	}

	private void copyLink() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			// The clip holds the whole share text, not only the url, and uses the title as its
			// label.
			clipboard.setPrimaryClip(ClipData.newPlainText(title, getShareText()));
			ToastUtil.show(activity, "已复制链接");
		}
	}

	private void shareToTata() {
		// Without a signed-in user nothing is posted: the login screen opens, and the user has to
		// share again afterwards.
		if (UserDataMan.getUserDataMan().getUser() == null) {
			ToastUtil.show(activity, "请先登录,再发布话题");
			UserForwardHelper.toThirdLoginActivity(activity);
			return;
		}
		TataActicle acticle = new TataActicle();
		if (id != null) {
			acticle.setId(id);
		}
		acticle.setTitle(title);
		acticle.setType(type);
		acticle.setTypeName(label);
		acticle.setImgUrl(imageUrl);
		// The url becomes the topic's big image only when it is a picture; otherwise the topic
		// does not get it.
		if (supportImageTransfer) {
			acticle.setBigImgUrl(url);
		}
		QuanziForwardHelper.toAddTopicActicleActivity(activity, acticle);
	}
}
