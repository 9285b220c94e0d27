/*
 * Static helpers that turn millisecond values and Dates into display strings. Each formatter
 * builds a new SimpleDateFormat on every call, so no formatter state is shared between calls or
 * threads. sdfDateDay compares a Date with the current clock and then picks one of the other
 * formatters or a fixed relative label.
 */
package com.tortatix.yijie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 将时长的形式由long转String
     * <p>
     * xxx ms => xx:xx
     */
    public static String long2String(long time) {
        String result = "";

        // The cast applies to time before the division. For 125000 ms, totalSec is 125, giving min
        // 2 and sec 5, which prints "02:05". Minutes are not capped at 60, so 3725000 ms prints
        // "62:05".
        int totalSec = (int) time / 1000;
        int min = totalSec / 60, sec = totalSec % 60;

        // Minutes below 10 get a leading zero and larger values print as they are. Seconds are
        // always padded to two digits.
        if (min < 10) {
            result = "0" + min;
            if (sec < 10) {
                result += ":0" + sec;
            } else {
                result += ":" + sec;
            }
        } else {
            result = min + "";
            if (sec < 10) {
                result += ":0" + sec;
            } else {
                result += ":" + sec;
            }
        }

        return result;
    }

    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
        // Produces a 14-digit stamp in the default time zone.
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * The double is boxed to a Number, and DateFormat.format(Object) takes its long value as epoch
     * milliseconds, so any fractional milliseconds are dropped.
     */
    public static String sdfDateY2s(double time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        return sdf.format(time);
    }

    public static String sdfDateY2m(double time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
        return sdf.format(time);
    }

    public static String sdfDateY2d(double time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        return sdf.format(time);
    }

    public static String sdfDateM2S(double time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");// 设置日期格式
        return sdf.format(time);
    }

    public static String sdfDateM2m(double time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");// 设置日期格式
        return sdf.format(time);
    }

    public static String sdfDateH2s(double time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");// 设置日期格式
        return sdf.format(time);
    }

    public static String sdfDateH2m(double time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");// 设置日期格式
        return sdf.format(time);
    }

    /**
     * Compares year, month and day-of-month with now. A different year gives the full timestamp.
     * The same day gives a relative label. The same month with a day-of-month one less gives "昨天"
     * plus the time.
     * Anything else gives month-day with minutes.
     */
    @SuppressWarnings("deprecation")
    public static String sdfDateDay(Date time) {
        String s = "";
        // The deprecated getters used below read fields in the local time zone.
        Date date = new Date();
        if (date.getYear() != time.getYear())
            s = sdfDateY2s(time.getTime());
        else if ((date.getMonth() == time.getMonth())
                && (date.getDate() == time.getDate())) {
            // Elapsed milliseconds. A time in the future makes this negative, so every test fails
            // and the result is "刚刚".
            long chaTime = date.getTime() - time.getTime();
            // The thresholds run from largest to smallest, and integer division gives at least 1
            // only when chaTime reaches that span. For 40 minutes (2,400,000 ms), every hour test
            // gives 0 and the 30-minute test gives 1, so the result is "30分钟前".
            if ((chaTime / 10 / 60 / 60 / 1000) >= 1)
                s = "10小时前";
            else if ((chaTime / 5 / 60 / 60 / 1000) >= 1)
                s = "5小时前";
            else if ((chaTime / 2 / 60 / 60 / 1000) >= 1)
                s = "2小时前";
            else if ((chaTime / 1 / 60 / 60 / 1000) >= 1)
                s = "1小时前";
            else if ((chaTime / 30 / 60 / 1000) >= 1)
                s = "30分钟前";
            else if ((chaTime / 15 / 60 / 1000) >= 1)
                s = "15分钟前";
            else if ((chaTime / 10 / 60 / 1000) >= 1)
                s = "10分钟前";
            else if ((chaTime / 5 / 60 / 1000) >= 1)
                s = "5分钟前";
            else if ((chaTime / 2 / 60 / 1000) >= 1)
                s = "2分钟前";
            else if ((chaTime / 1 / 60 / 1000) >= 1)
                s = "1分钟前";
            else if ((chaTime / 30 / 1000) >= 1)
                s = "30秒前";
            else if ((chaTime / 10 / 1000) >= 1)
                s = "10秒前";
            else
                s = "刚刚";
        } else if (date.getMonth() == time.getMonth() && date.getDate() - time.getDate() == 1) {
            // The day difference is only checked within the same month. A date on the last day of
            // the previous month therefore falls through to the month-day format.
            s = "昨天" + sdfDateH2s(time.getTime());
        } else
            s = sdfDateM2m(time.getTime());
        return s;
    }

    /**
     * 时间戳转换成日期格式字符串
     *
     * @param seconds 精确到秒的字符串
     */
    public static String timeStamp2Date(String seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Appending "000" turns seconds into milliseconds as text. Input that is not numeric
        // throws NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }
}
