/*
 * A simple year-mouth-day holder whose toString joins the three ints with hyphens.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 年月日，月份从1开始
 */
public class DateBean {
    private int year;
    private int mouth;
    private int day;

    /**
     * Leaves all three fields at zero, so toString gives 0-0-0 until they are set.
     */
    public DateBean() {
    }

    public DateBean(int year, int mouth, int day) {
        this.year = year;
        this.mouth = mouth;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMouth() {
        return mouth;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * 格式为 年-月-日，如 2019-7-1
     */
    @Override
    public String toString() {
        // No padding is added. With mouth 3 and day 9 the text ends in -3-9, and with mouth 11 it
        // ends in -11-9, so these strings don't sort in calendar order as text.
        return year + "-" + mouth + "-" + day;
    }
}
