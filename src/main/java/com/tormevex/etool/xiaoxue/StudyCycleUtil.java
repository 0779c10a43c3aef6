package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.util.DateFormatter;

public class StudyCycleUtil {

    //循环天数
    public static int getYearCycleDay(){
        // Day offset from the given date, wrapped into a 365-day cycle.
        long firstDayTime = DateFormatter.parseDate("2017-06-07");
        long now = System.currentTimeMillis();
        long day = 24*60*60*1000;
        // Integer division truncates toward zero, so partial days are dropped.
        int diff = (int)((now-firstDayTime)/day);
        // diff counts the whole days since the first day, so it is not negative; wraps into 0..364.
        diff = (diff + 365)%365;
        return diff;
    }

    //循环天数
    public static int getSemesterCycleDay(){
        //以2016-12-18作为第一天
        long firstDayTime = DateFormatter.parseDate("2016-12-18");
        long now = System.currentTimeMillis();
        long day = 24*60*60*1000;
        int diff = (int)((now-firstDayTime)/day);
        // Same wrapping as above for a 183-day cycle, giving 0..182.
        diff = (diff + 183)%183;
        return diff;
    }

    public static int getSemesterCycleDayAlt() {
        //以2016-12-18作为第一天
        long firstDayTime = DateFormatter.parseDate("2016-12-18");
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000;
        int diff = (int) ((now - firstDayTime) / day);
        diff = (diff + 183) % 183;
        return diff;
    }

}
