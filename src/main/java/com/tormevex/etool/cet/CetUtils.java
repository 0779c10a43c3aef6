package com.tormevex.etool.cet;

import com.tormevex.etool.util.DateFormatter;

public class CetUtils {


    /**
     * 四级大概剩余天数
     */
    public static int getDayIntervalToCet4() {
        return getDayInterval();
    }

    /**
     * 六级大概剩余天数
     */
    public static int getDayIntervalToCet6() {
        return getDayInterval();
    }

    /**
     * 从当前日期到考试的大概剩余天数
     */
    public static int getDayInterval() {
        // Exam dates in order; the first date not yet passed is used.
        String[] timeStr = new String[]{
                "2017-06-17",
                "2017-12-16",
                "2018-06-17",
                "2018-12-16",
                "2019-06-17",
                "2019-12-16",
        };

        for (String time : timeStr) {
            double examTime = DateFormatter.parseDate(time);
            long currentTime = System.currentTimeMillis();
            if (examTime >= currentTime) {
                // The division is done in double, so ceil rounds any partial day up; e.g. 1.2 days
                // left gives 2.
                return (int) Math.ceil(( examTime - currentTime) / (60 * 60 * 24 * 1000));
            }
        }

        return getDefault();
    }

    /**
     * 已过所有考试日期时，按半年周期估算剩余天数
     */
    public static int getDefault() {
        // Days from this fixed date taken modulo 183, a half-year cycle; with a past date day is
        // negative, so the remainder is shifted to lie in 0..182, since Java's % keeps the sign.
        String nextExam = "2017-06-17";
        double examTime = DateFormatter.parseDate(nextExam);
        long currentTime = System.currentTimeMillis();

        int day = (int) ((examTime - currentTime) / (1000*60*60*24));
        int Max = 183;
        return ((day % Max) + Max) % Max;
    }
}
