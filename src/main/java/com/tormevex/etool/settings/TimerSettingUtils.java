/*
 * Shows the close-timer choices in a ListDialog, marks the stored option, and saves the clicked
 * option's index and delay.
 */
package com.tormevex.etool.settings;

import android.content.Context;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class TimerSettingUtils {

	// 定时关闭软件的 时间数值 ，第一个是负数，为了 区别ui意义
	static String[] time = { "不设置定时关闭", "5分钟后关闭", "15分钟后关闭","30分钟后关闭", "1个小时后关闭", "2个小时后关闭" };
	/**
	 * Delays in ms, parallel to the labels. Index 0 is negative, so "no timer" stores a point 100
	 * s in the past, which reads as off.
	 */
	static int[] times = { -100000, 5 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 120 * 60 * 1000 };

	/** 弹出定时关闭APP的时间选择框 */
	public static void showTimerSettingDialog(final Context context) {

		List<String> list = new ArrayList<String>();
		int index = SystemSettingDataMan.getDataMan().getTimerSettingTime();

		for (int i = 0; i < time.length; i++) {
			String atime = time[i];

			// The stored index defaults to 0, so with nothing saved the first option is the one
			// marked.
			if ( index == i)
				atime += "(已选择)";

			list.add(atime);

		}

		ListDialog listDialog = new ListDialog(context, list);
		listDialog.setCallback(new ListDialog.ListDialogCallback() {

			@Override
			public void click(int i, String text) {

				// 提交给data 层
				ToastUtil.show(time[i]);
				SystemSettingDataMan.getDataMan().saveTimerTime(i, times[i]);

			}

		});;
		listDialog.show();






	}

}
