/*
 * Converts between the two calendars by counting days. A date's offset from its own reference date
 * is added to a freshly constructed date of the other type, which starts at its default value.
 */
package com.norvofen.library.nepcal;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateConverter {

    /**
     * Makes today follow this zone's calendar day rather than the device's default zone.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

    public static EnglishDate convert(NepaliDate date) {
        EnglishDate eng = new EnglishDate();
        eng.addDays(date.getDaysSinceReferenceDate());
        return eng;
    }

    public static NepaliDate convert(EnglishDate date) {
        NepaliDate nep = new NepaliDate();
        nep.addDays(date.getDaysSinceReferenceDate());
        return nep;
    }

    public static NepaliDate getTodayNepali() {
        Calendar cal = new GregorianCalendar(tz);
        EnglishDate engOfToday = new EnglishDate();
        // Calendar.MONTH counts from 0, hence the +1.
        engOfToday.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE));
        return convert(engOfToday);

    }

    /**
     * Prints today in both calendars, then one fixed Nepali date and its conversion back; unlike
     * getTodayNepali, it uses the default time zone.
     */
    public static void main(String[] args) {

        EnglishDate eng = new EnglishDate();

        Calendar cal = Calendar.getInstance();
        eng.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE));

        NepaliDate nep2 = convert(eng);
        NepaliDate nep = new NepaliDate(2062, 8, 24);
        EnglishDate eng2 = convert(nep);

        System.out.println(nep2);
        System.out.println(eng);

        System.out.println(nep);
        System.out.println(eng2);

    }
}
