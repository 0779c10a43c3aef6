/*
 * Settings screen for clearing downloaded audio, opening the market or feedback pages, logging
 * out, and checking for app updates. Each onResume asks AppUpdateDataMan for the latest version.
 * The reply is stored in appUpdate and shown as a label. When it is newer than the installed
 * build, it is offered in a confirm dialog, and confirming starts an AppDownload tracked in
 * appData.
 */
package com.tormevex.etool.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.ConfirmDialogUtil.ConfirmDialogCallBack;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.feedback.MarketHelper;
import com.tormevex.etool.kouyu.PeiyinDataMan;
import com.tormevex.etool.listen.AppDData;
import com.tormevex.etool.listen.AppDownload;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.user.UserDataMan;

public class SettingActivity extends EToolActivity {

	/**
	 * Latest server version record. It stays null until the first check from onResume completes,
	 * so the update button does nothing before then.
	 */
	AppUpdate appUpdate;
	private View updateAppBtn;
	private TextView updateInfo;
	private AppDData appData;  //app升级下载任务
	private View clearCacheBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		updateAppBtn = findViewById(R.id.updateAppBtn);
		updateInfo = (TextView) findViewById(R.id.updateInfo);

		clearCacheBtn = findViewById(R.id.clearCacheBtn);
		clearCacheBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FileDownload.removeLisstenFiles();   //清除下载的听力，口语音频文件
				ListenDataMan.getListenDataMan().removeAllDownloadListen();  //清除下载状态记录
				PeiyinDataMan.getDataMan().removeAllCache();  //清除口语音频文件缓存
				ToastUtil.show(SettingActivity.this, "已清除");
			}
		});

		updateAppBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (appUpdate != null) {
					updateApp(appUpdate);
				}
			}
		});

		findViewById(R.id.marketBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toMarket(v);
			}
		});

		findViewById(R.id.feedbackBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toFeedBack(v);
			}
		});

		View view = findViewById(R.id.exitBtn);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDataMan.getUserDataMan().unLogin();
				ToastUtil.show("退出成功！");
				finish();
			}
		});

		// The exit button is shown only when a user is logged in; otherwise its visibility is
		// whatever the layout sets.
		if (UserDataMan.getUserDataMan().getUser() != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void toMarket(View v) {
		MarketHelper.openMarket(SettingActivity.this);
	}

	public void toFeedBack(View v) {
		SettingsForwardHelper.toFeedToMeActivity(SettingActivity.this);
	}

	/**
	 * Runs on every resume, so while a newer version exists the upgrade dialog reappears each time
	 * the screen comes back.
	 */
	public void updateAppVersion() {
		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(
				new HttpModuleHandleListener() {

					public void onFail(Object key, String error) {
						Log.e("", "checkUpdate fail:" + error);
					}

					public void onComplete(Object key, Object result) {
						appUpdate = (AppUpdate) result;
						setUpdateVersionLabel();

						updateApp((AppUpdate) result);
					}
				});
	}

	public void toAbout(View v) {
		SettingsForwardHelper.toFeedActivity(SettingActivity.this);
	}

	/**
	 * The label reads "发现新版本" plus the version when NetworkUtil.isNewVersion reports the server
	 * verCode as newer, and "已是最新版本" otherwise. Nothing changes while appUpdate is null.
	 */
	public void setUpdateVersionLabel() {
		if (appUpdate != null) {
			int vc = appUpdate.getVerCode();
			String version = appUpdate.getVer();
			if (NetworkUtil.isNewVersion(vc, this)) {
				updateInfo.setText("发现新版本" + version);
			} else {
				updateInfo.setText("已是最新版本");
			}
		}
	}

	/**
	 * The dialog appears only for a newer verCode; an equal or older version produces no prompt.
	 */
	public void updateApp(AppUpdate appUpdate) {
		if (NetworkUtil.isNewVersion(appUpdate.getVerCode(), this)) {
			showUpdateNormalDia(appUpdate);
		}
	}

	private void showUpdateNormalDia(final AppUpdate appUpdate) {
		ConfirmDialogUtil.show("发现新版本：" + appUpdate.getTitle() + " " + appUpdate.getVerCode(), appUpdate.getRemark(), "升级", "取消", SettingActivity.this, new ConfirmDialogCallBack() {

			@Override
			public void doConfirm(Dialog dia) {
				// Dismisses the dialog before downloading. A null dialog still starts the
				// download.
				if (dia != null)
					dia.dismiss();
				downloadApp(appUpdate.getUrl());
			}

			@Override
			public void doCancel(Dialog dia) {
				if (dia != null)
					dia.dismiss();
			}
		});
	}

	/**
	 * 下载app安装包
	 */
	public void downloadApp(String url) {
		// Only one download runs at a time: confirming again while appData is still downloading
		// only shows a toast.
		if (appData != null && appData.isDownloading()) {
			ToastUtil.show(this, "已在下载了，请稍后!");
			return;
		}

		String appName = "未命名";
		if (UserConfig.APP_NAME != null) {
			appName = UserConfig.APP_NAME;
		}
		// The package is named after the configured app name, or "未命名" when none is set. The URL
		// is read from the appUpdate field.
		appData = new AppDData(appUpdate.getUrl(), appName);
		new AppDownload(this, appData).startDownload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAppVersion();
	}
}
