/*
 * Plain JUnit tests, with no Android runner, of the StringUtils and DateUtils helpers. They cover
 * number and price formatting, empty-text and phone checks, point-in-polygon, and duration and
 * relative-day text. Each relative-day case is skipped when its past time lands on another day of
 * the month, so the test passes at any hour.
 */
package com.tortatix.yijie.utils;

import com.tortatix.yijie.bean.MPoint;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringDateUtilsTest {

    @Test
    public void formatsNumbersAndPrices() {
        // The double overload must round 3.14159 to exactly 3.14 (delta 0). The String overload
        // keeps "2.5" as it is and gives "" for text that is not a number.
        assertEquals(3.14, StringUtils.doubleFormat(3.14159, "0.00"), 0);
        assertEquals("2.5", StringUtils.doubleFormat("2.5", "0.00"));
        assertEquals("", StringUtils.doubleFormat("abc", "0.00"));
        // Only a trailing .00 after digits is dropped: "12.00" becomes "12", while "12.50" and a
        // bare ".00" stay as they are.
        assertEquals("12", StringUtils.deletePriceZero("12.00"));
        assertEquals("12.50", StringUtils.deletePriceZero("12.50"));
        assertEquals(".00", StringUtils.deletePriceZero(".00"));
    }

    @Test
    public void checksTextAndPhones() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty("  "));
        assertFalse(StringUtils.isEmpty(" a "));
        // An 11-digit number starting 13 passes; a 12 prefix fails, and so do 10 digits. Masking
        // keeps the first 3 and the last 4 digits.
        assertTrue(StringUtils.isMobilePhoneNum("13812345678"));
        assertFalse(StringUtils.isMobilePhoneNum("12812345678"));
        assertFalse(StringUtils.isMobilePhoneNum("1381234567"));
        assertEquals("138****5678", StringUtils.sdfPhoneNum("13812345678"));
    }

    @Test
    public void findsPointsInsideAPolygon() {
        List<MPoint> square = Arrays.asList(new MPoint(0, 0), new MPoint(0, 10), new MPoint(10, 10), new MPoint(10, 0));
        assertTrue(StringUtils.IsInside(new MPoint(5, 5), square));
        assertFalse(StringUtils.IsInside(new MPoint(5, 15), square));
        // Two vertices enclose no area, so even the centre point counts as outside.
        assertFalse(StringUtils.IsInside(new MPoint(5, 5), square.subList(0, 2)));
    }

    @Test
    public void formatsDurationsAndDays() {
        // Milliseconds become minutes and seconds: 125000 is 125 s, which gives "02:05". 3725000
        // is 62 min 5 s, so the minutes never roll over into hours.
        assertEquals("02:05", DateUtils.long2String(125000));
        assertEquals("62:05", DateUtils.long2String(3725000));
        assertEquals(14, DateUtils.getCurrentTime().length());
        Date now = new Date();
        assertEquals("刚刚", DateUtils.sdfDateDay(now));
        Date threeMinutesAgo = new Date(now.getTime() - 3 * 60 * 1000L);
        // The getDate guard skips a case whose past time falls on the day before, such as a run at
        // 00:01.
        if (threeMinutesAgo.getDate() == now.getDate()) {
            assertEquals("2分钟前", DateUtils.sdfDateDay(threeMinutesAgo));
        }
        Date ninetyMinutesAgo = new Date(now.getTime() - 90 * 60 * 1000L);
        if (ninetyMinutesAgo.getDate() == now.getDate()) {
            assertEquals("1小时前", DateUtils.sdfDateDay(ninetyMinutesAgo));
            assertEquals("10秒前", DateUtils.sdfDateDay(new Date(now.getTime() - 15 * 1000L)));
        }
        // The deprecated Date constructor rolls over fields that are out of range. On the 1st, day
        // 0 becomes the end of the month before; in January, month -1 becomes the year before. The
        // guard skips both cases. A run on March 15, for example, gives February 14 at 12:00.
        Date lastMonth = new Date(now.getYear(), now.getMonth() - 1, now.getDate() - 1, 12, 0);
        if (lastMonth.getYear() == now.getYear() && lastMonth.getDate() == now.getDate() - 1) {
            assertEquals(DateUtils.sdfDateM2m(lastMonth.getTime()), DateUtils.sdfDateDay(lastMonth));
        }
        // 400 days is longer than any year, so this date always falls in an earlier year and needs
        // no guard.
        Date lastYear = new Date(now.getTime() - 400L * 24 * 3600 * 1000);
        assertEquals(DateUtils.sdfDateY2s(lastYear.getTime()), DateUtils.sdfDateDay(lastYear));
    }
}
