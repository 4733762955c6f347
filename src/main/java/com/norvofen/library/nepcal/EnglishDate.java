/*
 * Gregorian date for BaseDate, supplying the leap-year rule, the weekday anchor and
 * slash-separated parsing.
 */
package com.norvofen.library.nepcal;

import java.util.StringTokenizer;

public class EnglishDate extends BaseDate {

    public static final String[] months = new String[]{"January",
        "February", "March", "April", "May", "June", "July", "August",
        "September", "October", "November", "December"};

    public static final String[] months_short = new String[]{"Jan",
        "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
        "Sep", "Oct", "Nov", "Dec"};
    /**
     * Month lengths in a common year, indexed by month - 1; February gains a day in leap years.
     */
    static final int daysInMonth[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public EnglishDate() {
        // April 14th 2002
        super(2002, 4, 14);
    }

    public EnglishDate(int year, int month, int day) {
        super(year, month, day);
    }

    public EnglishDate(EnglishDate e) {
        super(e.year, e.month, e.day);
    }

    @Override
    public int getMaximumDaysInMonth() {

        int days = daysInMonth[month - 1];
        // Divisible by 4 but not by 100, or divisible by 400: 1900 is common and 2000 is leap.
        boolean isLeapYear = (year % 4 == 0 && year % 100 != 0)
                || (year % 400 == 0) ? true : false;

        if (isLeapYear && month == 2) {
            days++;
        }
        return days;
    }

    @Override
    public BaseDate getReferenceDate() {
        // Returns a new object on each call, since getDaysSinceReferenceDate may advance the one
        // it gets.
        return new EnglishDate(2002, 4, 14);
    }

    @Override
    public int referenceDayOfWeek() {
        // 0 points at Sunday in daysOfWeek.
        return 0;
    }

    /**
     * A field with no matching token keeps its old value, so a two-part string sets only year and
     * month.
     */
    public void setData(String dateString, String delimiter) {
        StringTokenizer tokenizer = new StringTokenizer(dateString, delimiter);
        if (tokenizer.hasMoreTokens()) {
            year = Integer.parseInt(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens()) {
            month = Integer.parseInt(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens()) {
            day = Integer.parseInt(tokenizer.nextToken());
        }
    }

    @Override
    public void setDate(String date) {
        // Splitting on the slash accepts one-digit months and days, unlike the fixed positions
        // read in BaseDate.
        setData(date, "/");
    }

    @Override
    public String toString() {
        // months is indexed by month - 1, so month must be from 1 to 12.
        return months[month - 1] + "  " + day + ", " + year + ", "
                + getDayOfWeekString();
    }
}
