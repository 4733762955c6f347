package com.norvofen.library.nepcal;

import com.norvofen.dictionarybuilder.util.CommonUtil;

/**
 * Bikram Sambat date. Month lengths come from the published per-year table, which covers BS 2059
 * to 2090.
 */
public class NepaliDate extends BaseDate {

    public static final String[] months = new String[]{"बैशाख", "जेठ", "असार", "साउन", "भदौ",
        "असोज", "कार्तिक", "मंसिर", "पुस", "माघ", "फागुन", "चैत"};

    static final String[] daysOfWeekNepali = new String[]{"आइतबार", "सोमबार", "मंगलबार",
        "बुधबार", "बिहीबार", "शुक्रबार", "शनिबार"};

    /**
     * Days in each month, indexed by year - 2059 and month - 1.
     */
    static final int[][] daysInMonth = {
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
        {30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31},
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
        {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31},
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
        {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30},
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
        {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31},
        {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30},
        {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31},
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
        {31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30},
        {31, 32, 31, 32, 30, 31, 30, 30, 29, 30, 30, 30},
        {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30},
        {31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30},
        {30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30},
        {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30},
        {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}};

    public NepaliDate() {
        // Baisakh 1st 2059, the same day as EnglishDate's reference
        super(2059, 1, 1);
    }

    public NepaliDate(int year, int month, int day) {
        super(year, month, day);
    }

    @Override
    public int getMaximumDaysInMonth() {
        return daysInMonth[year - 2059][month - 1];
    }

    @Override
    public BaseDate getReferenceDate() {
        // A new object on every call, because getDaysSinceReferenceDate advances it in place.
        return new NepaliDate(2059, 1, 1);
    }

    @Override
    public int referenceDayOfWeek() {
        // Baisakh 1st 2059 (14 April 2002) was a Sunday.
        return 0;
    }

    @Override
    public String getDayOfWeekString() {
        return daysOfWeekNepali[getDayOfWeek()];
    }

    /**
     * Writes the number with Devanagari digits, e.g. 2059 gives २०५९.
     */
    public static String toDevnagariLipi(int number) {
        return CommonUtil.convertToDevanagariDigits(String.valueOf(number));
    }
}
