/*
 * Keeps an absolute app-close time and the chosen timer option in preferences, and reports whether
 * that time has just passed and how long remains.
 */
package com.tormevex.etool.settings;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;

public class SystemSettingDataMan extends SuperDataMan {
	private static SystemSettingDataMan dataMan;

	// 单例
	private SystemSettingDataMan() {
		super();
	}

	public static synchronized SystemSettingDataMan getDataMan() {

		if (dataMan == null)
			dataMan = new SystemSettingDataMan();

		return dataMan;
	}


	/**
	 * 设置定时关闭APP 时间单位：毫秒
	 */
	public void settingCloseTime(long time){
		// Stores an absolute point (now + time), so the timer survives restarts. A negative time
		// puts the point in the past.
		savePref("timer_setting_time_point",System.currentTimeMillis()+time);
	}

	/**
	 * 是否到了关闭app的时间
	 */
	public boolean isShouldClose(){
		long  diff=getPref("timer_setting_time_point",System.currentTimeMillis()+1471228928L)-System.currentTimeMillis();
		// With nothing stored, the default point lies after now, so the result is false. Otherwise
		// it is true only in the 10 s after the point: a diff of -3000 ms gives true, -15000 ms
		// gives false.
		if(diff<=0&&diff>=-10000){

			return true;
		}
		else
			return false;
	}

	/**
	 * 取消关闭APP的时间设定
	 */
	public void closeApp(){
		// Moves the point well before now, so isShouldClose and getSettingCloseTime both treat the
		// timer as off. Also resets the selected option to 0.
		savePref("timer_setting_time_point",System.currentTimeMillis()-1184567296L);
		savePref("timer_setting_time",0);
	}

	/**
	 * 如果在24小时内，返回"XXX后关闭"，否则返回null
	 */
	public String getSettingCloseTime(){
		long  diff=getPref("timer_setting_time_point",System.currentTimeMillis()-1233789952L)-System.currentTimeMillis();
		// The window runs from 0 to 86,400,000 ms, which fits in an int for formatDuration. Past
		// points and points beyond 24 h give null.
		if(diff <= 1000 * 60 * 60 * 24 && diff >= 0)
		{
			String timeStr = DateFormatter.formatDuration((int) diff);
			return timeStr+"后关闭";
		}
		else
			return null;
	}

	/**
	 * 得到界面上所选定时选项的位置，用于提示已选择
	 */
	public int  getTimerSettingTime(){
		return getPref("timer_setting_time",0);
	}

	/**
	 * 保存所选定时选项的位置并设置关闭时间
	 */
	public void saveTimerTime(int timerSettingTime, long time) {

		savePref("timer_setting_time", timerSettingTime); //保存ui设置时的位置
		settingCloseTime(time);


	}
}
