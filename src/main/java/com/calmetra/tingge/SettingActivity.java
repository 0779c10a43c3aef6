/*
 * Settings screen. It connects four toggles to stored preferences: wifi-only, close-play,
 * background play and push. It also has buttons for clearing the cache, checking for updates,
 * exiting, feedback and the app market. Each toggle starts from the stored value and hands changes
 * to a listener that gets this activity. onResume reads every preference again and asks the server
 * for the latest update each time. Update results come back through a callback, and
 * refreshUpdateInfo, handleUpdate and startDownload2 all work from the version data.
 */
package com.calmetra.tingge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormevex.etool.settings.AppUpdate;
import com.tormevex.etool.settings.AppUpdateDataMan;
import com.tormevex.etool.listen.AppDData;
import com.tormevex.etool.listen.AppDownload;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.settings.SettingsForwardHelper;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.umeng.message.PushAgent;

public class SettingActivity extends EToolActivity {


	PushAgent pushAgent;
	private View updateAppBtn;
	AppUpdate latestUpdate;
	private AppDData downloadData;
	private View clearCacheBtn;
	private TextView updateInfo;
	ToggleButton closePlayToggle;
	ToggleButton backgroundToggle;
	private ToggleButton wifiOnlyToggle;
	ToggleButton pushToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		wifiOnlyToggle = (ToggleButton) findViewById(R.id.togg1);
		// The wifi-only setting is off when it has never been stored.
		boolean wifiChecked = SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
		wifiOnlyToggle.setChecked(wifiChecked);
		wifiOnlyToggle.setOnCheckedChangeListener(new WifiToggleListener(this));

		closePlayToggle = (ToggleButton) findViewById(R.id.togg2);
		// Defaults to true, as in onResume and in the players that read it.
		boolean closePlay = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true);
		closePlayToggle.setChecked(closePlay);
		
		closePlayToggle.setOnCheckedChangeListener(new PlayCloseToggleListener(this));

		backgroundToggle = (ToggleButton) findViewById(R.id.togg3);
		// Defaults to true, as in onResume.
		boolean isBackground = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, true);
		backgroundToggle.setChecked(isBackground);
		backgroundToggle.setOnCheckedChangeListener(new BackgroundToggleListener(this));

		// The push client is looked up here so the push toggle's listener can reach it through
		// this activity.
		pushAgent = PushAgent.getInstance(this);
		pushToggle = (ToggleButton) findViewById(R.id.togg4);
		boolean isPush = SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true);
		pushToggle.setChecked(isPush);
		pushToggle.setOnCheckedChangeListener(new PushToggleListener(this));

		updateAppBtn = findViewById(R.id.updateAppBtn);
		updateInfo = (TextView) findViewById(R.id.updateInfo);
		clearCacheBtn = findViewById(R.id.clearCacheBtn);
		clearCacheBtn.setOnClickListener(new ClearCacheListener(this));

		updateAppBtn.setOnClickListener(new UpdateClickListener(this));

		View exitBtn = findViewById(R.id.exitBtn);
		exitBtn.setOnClickListener(new ExitClickListener(this));

		// The exit button is made visible only when a user is stored. Otherwise it keeps the
		// visibility set in the layout.
		if (UserDataMan.getUserDataMan().getUser() != null) {
			exitBtn.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.toAdviceBtn).setOnClickListener(new SettingsFeedbackClickListener(this));
		findViewById(R.id.toMarketBtn).setOnClickListener(new SettingsActionClickListener(this));
	}

	public void checkUpdate() {
		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new UpdateCallback(this));
	}

	public void toAbout(View view) {
		SettingsForwardHelper.toFeedActivity(this);
	}

	/**
	 * Does nothing until latestUpdate is set. The status text depends on whether the server's
	 * version code is newer than the installed app.
	 */
	public void refreshUpdateInfo() {
		if (latestUpdate != null) {
			int verCode = latestUpdate.getVerCode();
			String verName = latestUpdate.getVer();

			if (NetworkUtil.isNewerVersion(verCode, this)) {
				updateInfo.setText("发现新版本" + verName);
			} else {
				updateInfo.setText("已是最新版本");
			}
		}
	}

	/**
	 * Checks the version it is given, not latestUpdate, and shows the upgrade dialog only when
	 * that version is newer.
	 */
	public void handleUpdate(AppUpdate au) {
		boolean hasUpdate = NetworkUtil.isNewerVersion(au.getVerCode(), this);
		if (hasUpdate) {
			showUpdateDialog(au);
		}
	}

	private void showUpdateDialog(AppUpdate au) {
		ConfirmDialogUtil.show("发现新版本：" + au.getTitle() + " " + au.getVerCode(), au.getRemark(), "升级", "取消", this,
				new UpgradeDialogListener(this, au));

	}

	/**
	 * Only one download runs at a time, since downloadData is kept between calls and checked
	 * before a new one starts. The URL comes from latestUpdate, so that must be set before this is
	 * called.
	 */
	public void startDownload2(String url) {
		if (downloadData != null && downloadData.isDownloading()) {
			ToastUtil.show(this, "已在下载了，请稍后!");
		} else {
			downloadData = new AppDData(latestUpdate.getUrl(), "多听英语");
			new AppDownload(this, downloadData).startDownload();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// setChecked calls a toggle's change listener whenever the state actually changes, so
		// syncing here can run the same handlers as a user tap.
		boolean wifiChecked = SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
		wifiOnlyToggle.setChecked(wifiChecked);

		boolean closePlay = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true);
		closePlayToggle.setChecked(closePlay);
		
		boolean isBackground = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, true);
		backgroundToggle.setChecked(isBackground);

		boolean isPush = SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true);
		pushToggle.setChecked(isPush);
		// A server update check is started on every resume.
		checkUpdate();
	}
}
