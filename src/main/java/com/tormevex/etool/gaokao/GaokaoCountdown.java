package com.tormevex.etool.gaokao;

import com.tormevex.etool.util.DateFormatter;

import java.util.Calendar;

public class GaokaoCountdown {
	// 以当年（已过则下一年）6 月 7 日为考试日期计算剩余天数
	public static int daysUntilExam() {
		long now = System.currentTimeMillis();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		double examTime = DateFormatter.parseDate(year + "-06-07");
		// Once this year's date is a full day past, next year's date is used, so the count
		// stays non-negative and follows the real calendar, leap days included.
		if (now - examTime >= 1000 * 60 * 60 * 24) {
			examTime = DateFormatter.parseDate((year + 1) + "-06-07");
		}
		
		return (int) ((examTime - now) / (1000 * 60 * 60 * 24));
	}
	
	/**
	 * Walks the fixed exam dates in order and returns the whole days, rounded up, until the first
	 * one not yet passed; once every listed date is past it falls back to the yearly cycle.
	 */
	public static  int daysUntilNextExam() {
		String examTimes[] = {"2017-06-07", "2018-06-07", "2019-06-07", "2020-06-07", "2021-06-07", "2022-06-07"};
		
		for(int i =0; i < examTimes.length; i++) {
			double examTime = DateFormatter.parseDate(examTimes[i]);
			long now = System.currentTimeMillis();
			if(examTime >= now) {
				// Dividing by 86400000.0 keeps the fraction so ceil counts a partial day as one,
				// e.g. 1.2 days left gives 2.
				return (int) Math.ceil((examTime - now) / (1000 * 60 * 60 * 24.0));
			}
		}
		
		// Past the last listed date the count comes from the yearly June 7 date instead.
		return daysUntilExam();
	}
	
}
