/*
 * Formats message timestamps given in seconds relative to the local calendar day. It offers a
 * compact form for the conversation list and a fuller one for chat bubbles.
 */
package com.lanbelio.client.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间显示（时间戳单位为秒）
 */
public class TimeUtil {

    /** 会话列表：今天"HH:mm"，昨天"昨天"，今年"MM-dd"，更早"yyyy-MM-dd"；0为空 */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp <= 0) return "";
        int days = daysAgo(timeStamp);
        if (days == 0) return format("HH:mm", timeStamp);
        if (days == 1) return "昨天";
        return format(sameYear(timeStamp) ? "MM-dd" : "yyyy-MM-dd", timeStamp);
    }

    /** 聊天界面：今天"HH:mm"，昨天"昨天 HH:mm"，更早"MM-dd HH:mm"或"yyyy-MM-dd HH:mm" */
    public static String getChatTimeStr(long timeStamp) {
        int days = daysAgo(timeStamp);
        if (days == 0) return format("HH:mm", timeStamp);
        if (days == 1) return "昨天 " + format("HH:mm", timeStamp);
        return format(sameYear(timeStamp) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", timeStamp);
    }

    private static String format(String pattern, long timeStamp) {
        // Multiplies by 1000 because the input is in seconds while Date takes milliseconds. A new
        // formatter is built on every call.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp * 1000));
    }

    private static boolean sameYear(long timeStamp) {
        // Compares the year strings of the timestamp and of the current time converted to seconds.
        return format("yyyy", timeStamp).equals(format("yyyy", System.currentTimeMillis() / 1000));
    }

    /**
     * Counts calendar days back from local midnight. Any time today or in the future gives 0, a
     * time 1 ms before midnight gives 0 + 1 = 1, and one 25 hours before midnight gives 25/24 = 1,
     * plus 1, which is 2.
     */
    private static int daysAgo(long timeStamp) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long diff = today.getTimeInMillis() - timeStamp * 1000;
        return diff <= 0 ? 0 : (int) (diff / (24 * 3600 * 1000L)) + 1;
    }
}
