/*
 * Tests LKTimeUtil's formatting with the JVM default time zone forced to UTC for each test and
 * restored afterwards, so the expected strings do not depend on the machine. Several cases pass an
 * instant in seconds and others in milliseconds, which pins that these methods accept either unit.
 */
package com.renvenia.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LKTimeUtilTest {
    private static final long SEC = 1000L;
    private static final long MIN = 60 * SEC;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;
    /** 2024-03-05 14:07:09 UTC, in seconds, as the server sends add_time and begin_time. */
    private static final long T_SECONDS = 1709647629L;

    private final LKTimeUtil util = LKTimeUtil.getInstance();
    private TimeZone zone;

    @Before
    public void utc() {
        // Saved so restore() can put back the JVM-wide default, which other tests share.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void formatTimeReadsSecondsAndMillisAlike() {
        assertEquals("2024-03-05 14:07", util.formatTime("yyyy-MM-dd HH:mm", T_SECONDS));
        // The same instant in milliseconds; the double space shows the pattern is applied as
        // given.
        assertEquals("2024-03-05  14:07", util.formatTime("yyyy-MM-dd  HH:mm", T_SECONDS * 1000));
    }

    @Test
    public void formatTimeAGrowsFromMinutesToTheDate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", util.formatTimeA(now - 30 * SEC));
        // Passed in seconds. Five minutes and one millisecond ago is expected to read as the whole
        // five minutes.
        assertEquals("5分钟前", util.formatTimeA((now - 5 * MIN - 1) / 1000));
        assertEquals("3小时前", util.formatTimeA(now - 3 * HOUR - 1));
        assertEquals("2天前", util.formatTimeA(now - 2 * DAY - 1));
        // Past some age the result falls back to the yyyy-MM-dd date; 40 days ago is beyond that
        // age.
        assertEquals(util.formatTime("yyyy-MM-dd", now - 40 * DAY), util.formatTimeA(now - 40 * DAY));
    }

    @Test
    public void intervalTakesBeginInSecondsAndNowInMillisAndEndsEmpty() {
        long now = T_SECONDS * 1000;
        // Begin is in seconds and now in milliseconds: 86400 + 7200 + 180 + 4 seconds ahead reads
        // as 1 day, 2 hours, 3 minutes and 4 seconds.
        assertEquals("1天2小时3分4秒", util.getTimeIntervalForDes(T_SECONDS + 86400 + 2 * 3600 + 3 * 60 + 4, now));
        // Zero units in the middle are kept, while leading zero units are dropped, as the
        // 59-second case shows.
        assertEquals("1天0小时0分5秒", util.getTimeIntervalForDes(T_SECONDS + 86400 + 5, now));
        assertEquals("59秒", util.getTimeIntervalForDes(T_SECONDS + 59, now));
        // A begin equal to now gives the empty string.
        assertEquals("", util.getTimeIntervalForDes(T_SECONDS, now));
    }

    @Test
    public void sameDayIsTheCalendarDay() {
        // The next UTC midnight after T_SECONDS, in seconds: the division truncates to the start
        // of the day, and one day is added.
        long midnight = (T_SECONDS / 86400 + 1) * 86400;
        // One hour before midnight in seconds and one second before it in milliseconds count as
        // the same day.
        assertTrue(util.isSameDay(midnight - 3600, (midnight - 1) * 1000));
        // One second before midnight and midnight itself fall on different days.
        assertFalse(util.isSameDay(midnight - 1, midnight));
    }

    @Test
    public void secToTimeShowsHoursOnlyFromOneHour() {
        // 65 s is 1 min 5 s and has no hour field; 3725 s is 1 h 2 min 5 s.
        assertEquals("01:05", util.secToTime(65));
        assertEquals("01:02:05", util.secToTime(3725));
    }
}
