/*
 * Static helpers for rounding numbers, checking phone and ID input, masking and padding display
 * text, and testing whether a point lies inside a polygon.
 */
package com.tortatix.yijie.utils;

import com.tortatix.yijie.bean.MPoint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static double doubleFormat(double number, String format) {
        // Locale.US symbols force '.' as the decimal separator, which parseDouble accepts. For
        // example, 3.14159 with the pattern "0.00" becomes "3.14" and then 3.14.
        DecimalFormat format1 = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US));
        String str = format1.format(number);
        return Double.parseDouble(str);
    }

    public static String doubleFormat(String number, String format) {
        String s = "";
        // Unparseable input returns an empty string because the exception is swallowed.
        try {
            Double num = Double.valueOf(number);
            s += doubleFormat(num, format);
        } catch (NumberFormatException e) {
        }
        return s;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings also count as empty.
        if ((str == null) || (str.length() == 0) || (str.trim().length() == 0)) {
            return true;
        }
        return false;
    }

    public static boolean isMobilePhoneNum(String telNum) {
        // Accepts exactly 11 digits that start with 13, 14, 15, 17 or 18.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(telNum);
        return m.matches();
    }

    public static boolean isChinaIdCard(String cardNum) {
        // Only the length is checked: 15 or 18 characters of any kind pass.
        if (cardNum.length() == 15 || cardNum.length() == 18) {
            return true;
        }
        return false;
    }

    /**
     * 判断多边形,判断点的合法性
     *
     * @param p 待判断的点
     * @param mPointList 多边形的顶点
     */
    public static boolean IsInside(MPoint p, List<MPoint> mPointList) {
        int count = mPointList.size();
        boolean result = false;
        // Fewer than three vertices never enclose a point.
        if (count < 3) {
            return result;
        }

        // 射线法：每穿过一条边翻转一次，奇数次在多边形内
        int j = count - 1;
        for (int i = 0; i < count; i++) {
            MPoint p1 = mPointList.get(i);
            MPoint p2 = mPointList.get(j);
            // The edge counts only when it straddles the point's latitude, with one end strictly
            // below and the other at or above it. Its crossing longitude must also be less than
            // the point's. The straddle guarantees the two latitudes differ, so the division is
            // never by zero.
            if ((p1.getLat() < p.getLat() && p2.getLat() >= p.getLat()
                    || p2.getLat() < p.getLat() && p1.getLat() >= p.getLat())
                    && p1.getLng() + (p.getLat() - p1.getLat()) / (p2.getLat() - p1.getLat())
                    * (p2.getLng() - p1.getLng()) < p.getLng()) {
                result = !result;
            }
            // j trails i, so each pass handles one edge, and the first pass closes the ring from
            // the last vertex back to the first.
            j = i;
        }
        return result;
    }


    /**
     * 类似158****1111这种的手机号码隐藏(敏感信息)
     */
    public static String sdfPhoneNum(String phoneNum) {
        // Needs at least 11 characters or substring throws. It keeps characters 0–2 and 7–10, so
        // an 11-digit number shows its first 3 and last 4 digits.
        String s1 = phoneNum.substring(0, 3);
        String s2 = phoneNum.substring(7, 11);
        return s1 + "****" + s2;
    }

    /**
     * 地址信息添加双角空格(包括个人信息显示角色)
     */
    public static String addDoubleBlank(String content) {
        // Strings shorter than 4 characters are returned unchanged. "abcd" gains 8 leading spaces.
        // With 1, 2 or 3 existing spaces the result has 7, 6 or 5, and 4 or more are left alone.
        if (content.length() >= 4) {
            if (!content.substring(0, 1).equals(" ")) {
                content = "        " + content;
            }
            if (content.substring(0, 1).equals(" ") && !content.substring(1, 2).equals(" ")) {
                content = "      " + content;
            }
            if (content.substring(0, 2).equals("  ") && !content.substring(2, 3).equals(" ")) {
                content = "    " + content;
            }
            if (content.substring(0, 3).equals("   ") && !content.substring(3, 4).equals(" ")) {
                content = "  " + content;
            }
        }
        return content;
    }

    /**
     * 输入整数的，保留后面的0，去掉.00
     */
    public static String deletePriceZero(String price) {
        // "12.00" becomes "12", while "12.50" and ".00" are unchanged.
        if (price.length() > 3 && price.substring(price.length() - 3).equals(".00")) {
            return price.substring(0, price.length() - 3);
        } else {
            return price;
        }
    }
}
