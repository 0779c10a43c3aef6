package com.tormevex.etool.gaokao;

import com.tormevex.etool.util.DateFormatter;

public class GaokaoCountdown {
	// 以 2017 年考试日期为基准，按 365 天循环计算剩余天数
	public static int daysUntilExam() {
		double examTime = DateFormatter.parseDate("2017-06-07");
		long now = System.currentTimeMillis();
		// The remainder is brought into 0..364, so the count stays non-negative however many years
		// the base date has passed.
		long day = (int) ((examTime - now) / (1000 * 60 * 60 * 24)) + 365;
		
		return (int) ((day % 365 + 365) % 365);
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
		
		// Past the last listed date the count comes from the 365-day cycle instead.
		return daysUntilExam();
	}
	
}
