/*
 * Holds a year, month and day and does calendar arithmetic one day at a time. Month lengths, the
 * reference date and that date's weekday come from subclasses. A day offset from the reference
 * date comes from walking the earlier date forward with addSingleDay until isBefore fails. The
 * weekday is that offset modulo 7 added to the reference weekday. The add and set methods change
 * the fields in place and do not validate them.
 */
package com.norvofen.library.nepcal;

public abstract class BaseDate {

    /**
     * Indexed by getDayOfWeek, so index 0 is Sunday.
     */
    public static final String[] daysOfWeek = new String[]{
        "Sunday",
        "Monday",
        "Tuesday",
        "Wednesday",
        "Thursday",
        "Friday",
        "Saturday",};

    protected int year, month, day;

    public BaseDate() {
    }

    public BaseDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Moves one day per iteration, so the cost grows with the size of the offset; zero does
     * nothing.
     */
    public void addDays(int days) {
        if (days > 0) {
            for (int i = 0; i < days; i++) {
                addSingleDay();
            }
        }
        if (days < 0) {
            for (int i = 0; i < days * -1; i++) {
                substractSingleDay();
            }
        }
    }

    /**
     * Example: month 14 becomes month 2 of the next year, month 0 becomes month 12 of the previous
     * year, and -1 becomes 11.
     */
    public void addMonth(int num) {
        // doesn't check for changing day number
        month = month + num;
        if (month > 12) {
            year += (month - 1) / 12;
            month = (month - 1) % 12 + 1;
        }
        else if (month < 1) {
            year -= (12 - month) / 12;
            month = 12 - (-month) % 12;
        }
    }

    public void addSingleDay() {
        day++;
        if (day > getMaximumDaysInMonth()) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        }
    }

    public String currentMonth() {
        return "Base";
    }

    public boolean equals(BaseDate b) {
        return (day == b.day && month == b.month && year == b.year);
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        int diffInDays = getDaysSinceReferenceDate();
        // The non-positive branch turns the offset into a forward step. An offset of -3 gives (7 -
        // 3) % 7 = 4, so with reference weekday 0 the result is 4.
        diffInDays = diffInDays > 0 ? ((diffInDays % 7) + referenceDayOfWeek()) % 7 : ((7
                - ((-1 * diffInDays % 7)) % 7) + referenceDayOfWeek()) % 7;
        return diffInDays;
    }

    public String getDayOfWeekString() {
        return daysOfWeek[getDayOfWeek()];
    }

    public int getDaysSinceReferenceDate() {
        int tmpYear = year, tmpMonth = month, tmpDay = day, dayDifference = 0;

        BaseDate date1 = null, date2 = null;
        int multiplier = 1;

        // When this date is earlier, it is the one walked forward and mutated. That is why its
        // fields are saved above and restored below, and why the result is then negative.
        if (isBefore(getReferenceDate())) {
            date1 = this;
            date2 = getReferenceDate();
            multiplier = -1;
        }
        else {
            date1 = getReferenceDate();
            date2 = this;
        }
        while (date1.isBefore(date2)) {
            date1.addSingleDay();
            dayDifference++;
        }

        year = tmpYear;
        month = tmpMonth;
        day = tmpDay;
        return dayDifference * multiplier;
    }

    public abstract int getMaximumDaysInMonth();

    public int getMonth() {
        return month;
    }

    public abstract BaseDate getReferenceDate();

    public int getYear() {
        return year;
    }

    /**
     * Compares year, then month, then day. Equal dates return false, which ends the loop in
     * getDaysSinceReferenceDate.
     */
    public boolean isBefore(BaseDate anotherDay) {
        if (year < anotherDay.year) {
            return true;
        }
        if (year > anotherDay.year) {
            return false;

        }
        //equal years
        if (month < anotherDay.month) {
            return true;
        }
        if (month > anotherDay.month) {
            return false;
        }
        //equal months years
        if (day < anotherDay.day) {
            return true;
        }

        return false;
    }

    public abstract int referenceDayOfWeek();

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Reads fixed character positions, so the separators may be any character, and a string
     * shorter than ten characters makes substring throw.
     */
    public void setDate(String date) {
        // in format yyyy/mm/dd
        // eg: 2064/04/31
        year = Integer.parseInt(date.substring(0, 4));
        month = Integer.parseInt(date.substring(5, 7));
        day = Integer.parseInt(date.substring(8, 10));
        System.out.println(year + " " + month + " " + day);
    }

    /**
     * The month changes before the day is reset, so getMaximumDaysInMonth sees the new month.
     */
    public void substractSingleDay() {
        day--;
        if (day < 1) {
            month--;
            if (month < 1) {
                year--;
                month = 12;
            }
            day = getMaximumDaysInMonth();
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + " : " + year + "/" + month + "/" + day
                + " "
                + getDayOfWeekString();
    }
}
