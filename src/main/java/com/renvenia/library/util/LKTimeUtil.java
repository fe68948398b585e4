package com.renvenia.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for lists and countdowns. Times may come in seconds (server fields such as add_time
 * and begin_time) or in milliseconds (System.currentTimeMillis()); a value below 10^11 is taken
 * as seconds.
 */
public class LKTimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static LKTimeUtil mInstance;

    private LKTimeUtil() {
    }

    public static synchronized LKTimeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LKTimeUtil();
        }
        return mInstance;
    }

    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    /**
     * The time in the given SimpleDateFormat pattern, in the default time zone.
     */
    public String formatTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /**
     * How long ago the time was: 刚刚, n分钟前, n小时前, n天前 (up to a month), else the date.
     */
    public String formatTimeA(long time) {
        long millis = toMillis(time);
        long ago = System.currentTimeMillis() - millis;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return formatTime("yyyy-MM-dd", millis);
    }

    /**
     * The time left from now until beginTime, as n天n小时n分n秒 without leading zero parts; empty
     * once beginTime is reached.
     */
    public String getTimeIntervalForDes(long beginTime, long now) {
        long left = (toMillis(beginTime) - toMillis(now)) / 1000;
        if (left <= 0) {
            return "";
        }
        long days = left / 86400;
        long hours = left % 86400 / 3600;
        long minutes = left % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (sb.length() > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (sb.length() > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        return sb.append(left % 60).append("秒").toString();
    }

    public boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(toMillis(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(toMillis(time2));
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Seconds as mm:ss, or HH:mm:ss from one hour on.
     */
    public String secToTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
