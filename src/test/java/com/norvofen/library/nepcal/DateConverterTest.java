/*
 * These tests check that BS and AD dates convert both ways through DateConverter, and that its
 * day-of-week and Devanagari helpers give the values the app shows. They also check how
 * EnglishDate.addMonth rolls the year over in either direction, and that getTodayNepali gives the
 * converted date of the current day in Kathmandu.
 */
package com.norvofen.library.nepcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateConverterTest {

    @Test
    public void convertsBetweenNepaliAndEnglishDates() {
        // BS year, month, day, then the same day in AD; 2076/11/17 is a leap day. The first two
        // lie before the reference date, BS 2059/1/1.
        int[][] days = {{2000, 1, 1, 1943, 4, 14}, {2056, 9, 17, 2000, 1, 1},
            {2070, 1, 1, 2013, 4, 14}, {2076, 11, 17, 2020, 2, 29}, {2080, 1, 1, 2023, 4, 14},
            {2081, 1, 1, 2024, 4, 13}, {2082, 1, 1, 2025, 4, 14}, {2083, 9, 2, 2026, 12, 17}};
        // Each row must survive the conversion in both directions, so one table tests both convert
        // overloads at once.
        for (int[] d : days) {
            // The whole row goes into the failure message, so a failing date can be identified
            // without a debugger.
            String message = Arrays.toString(d);
            assertTrue(message, DateConverter.convert(new NepaliDate(d[0], d[1], d[2]))
                    .equals(new EnglishDate(d[3], d[4], d[5])));
            assertTrue(message, DateConverter.convert(new EnglishDate(d[3], d[4], d[5]))
                    .equals(new NepaliDate(d[0], d[1], d[2])));
        }

        // The header WordOfTheDayFragment builds for Thursday 17 December 2026.
        NepaliDate nepali = DateConverter.convert(new EnglishDate(2026, 12, 17));
        assertEquals("बिहीबार, २ पुस", nepali.getDayOfWeekString() + ", "
                + NepaliDate.toDevnagariLipi(nepali.getDay()) + " "
                + NepaliDate.months[nepali.getMonth() - 1]);
        assertEquals("December  17, 2026, Thursday", DateConverter.convert(nepali).toString());
        // BS 2056/9/17 is AD 2000-01-01 in the table above, which fell on a Saturday.
        assertEquals("शनिबार", new NepaliDate(2056, 9, 17).getDayOfWeekString());
    }

    @Test
    public void addMonthWrapsPastTheYearByTheRemainder() {
        // November plus 3 is month 14, which wraps to February of the next year, 2027.
        EnglishDate date = new EnglishDate(2026, 11, 5);
        date.addMonth(3);
        assertTrue(date.toString(), date.equals(new EnglishDate(2027, 2, 5)));
        // February 2027 minus 14 months is February 2026 minus 2, which is December 2025, so both
        // the month and the year roll back.
        date.addMonth(-14);
        assertTrue(date.toString(), date.equals(new EnglishDate(2025, 12, 5)));
    }

    @Test
    public void todayNepaliIsTodayInKathmanduConverted() {
        // Calendar.MONTH counts from 0, hence the +1 below. The test builds its date in the
        // Kathmandu zone, so it expects the same day whatever zone the machine running it is in.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("Asia/Kathmandu"));
        EnglishDate today = new EnglishDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE));

        assertTrue(DateConverter.getTodayNepali().equals(DateConverter.convert(today)));
    }
}
