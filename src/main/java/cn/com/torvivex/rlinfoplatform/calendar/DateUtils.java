/*
 * Gives the length of a month and the weekday of its first day for the calendar view, taking
 * 1-based months.
 */
package cn.com.torvivex.rlinfoplatform.calendar;

import java.util.Calendar;

/*
 * 说明：日历控件用到的日期工具，月份都是 1 到 12
 */
public class DateUtils {

    /**
     * 某年某月的天数，例如 2024 年 2 月返回 29
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time of day from the fresh Calendar, so only the year,
        // month and day set next count.
        calendar.clear();
        // Calendar months start at 0, so month 3 becomes 2.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某年某月 1 号是星期几，按 Calendar.DAY_OF_WEEK 返回：1 是星期日，7 是星期六
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
