/*
 * Date helpers built on Calendar in the JVM's default time zone: midnight of a day, shifts by days
 * or months, month bounds, and the yyyyMM codes of the monthly tables a time range touches.
 * getPureDate clears the time, getMonthStart and getMonthEnd build on it, and every shift goes
 * through add(), so month ends and task windows are exclusive upper bounds.
 */
package com.crm.rely.backend.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具: 结束时间均为不含的上界 (次日/次月 0 点), 分表月份为 yyyyMM
 */
public class DateUtil {

    /**
     * 某日 0 点
     */
    public static Date getPureDate(Date date) {
        // Null passes through as null, so callers that shift the result, such as getTaskStartDate,
        // then fail inside add().
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 日期的当天开始时间 (0 点)
     */
    public static Date parseDate(Date date) {
        // Same result as getPureDate, including null for null.
        return getPureDate(date);
    }

    public static Date addDate(Date date) {
        return addDate(date, 1);
    }

    public static Date addDate(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * Identical to addDate(date, days); a negative count moves back.
     */
    public static Date operationDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    /**
     * 所在月 1 日 0 点; date 为空时取当月
     */
    public static Date getMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Clearing the time before setting day 1 turns day 17 at 15:20, for example, into day 1 at
        // 00:00 of the same month.
        calendar.setTime(getPureDate(date == null ? new Date() : date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 所在月的结束 (不含): 次月 1 日 0 点; date 为空时取当月
     */
    public static Date getMonthEnd(Date date) {
        // Every month has a day 1, so this shift never clips; December rolls into January of the
        // next year.
        return addMonth(getMonthStart(date), 1);
    }

    /**
     * 任务读取数据的起点: 前一天 0 点
     */
    public static Date getTaskStartDate(Date date) {
        // For example, day 10 at 08:30 gives day 9 at 00:00; a null date throws
        // NullPointerException from add().
        return addDate(getPureDate(date), -1);
    }

    public static boolean isMonday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
    }

    /**
     * 两个日期相差的自然月数, 如 3 月任一天到 5 月任一天为 2
     */
    public static int monthBetween(Date start, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        // Only the year and month fields count, so the last day of one month to the first of the
        // next is 1, December to the next January is 12 + 0 - 11 = 1, and a start after the end
        // gives a negative number.
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }

    /**
     * [startDate, endDate) 覆盖的各月 yyyyMM, 按时间先后
     */
    public static List<String> shardingDate(Date startDate, Date endDate) {
        List<String> yms = new ArrayList<>();
        // The end is exclusive, so one millisecond is taken off: an end at a month's 1st at 0:00
        // does not add that month. An end that is not after the start lists just the start's
        // month.
        Date last = endDate.after(startDate) ? new Date(endDate.getTime() - 1) : startDate;
        String lastYm = formatToYm(last);
        Date month = getMonthStart(startDate);
        String ym = formatToYm(month);
        // yyyyMM strings compare in the same order as their numbers, so the loop stops after the
        // last month; a mid-November start with an end at 1 February 0:00 gives the November,
        // December and January codes.
        while (ym.compareTo(lastYm) <= 0) {
            yms.add(ym);
            month = addMonth(month, 1);
            ym = formatToYm(month);
        }
        return yms;
    }

    public static String format(String pattern, Date date) {
        // A new SimpleDateFormat per call keeps threads from sharing one, since that class is not
        // thread-safe; parse throws ParseException on text the pattern cannot read.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parse(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static String formatDate(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static String formatToYm(Date date) {
        return format("yyyyMM", date);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clips to the target month's length, so one month after 31 January is the
        // last day of February.
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
