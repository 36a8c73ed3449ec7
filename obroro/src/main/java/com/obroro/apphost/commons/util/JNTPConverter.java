/*
 * Turns a count of seconds into a Joda DateTime. The remainder within a day gives the time of day.
 * The whole-day count is shifted by a fixed offset and split into Gregorian 400-, 100-, 4- and
 * 1-year blocks to find the year and day of year, and that day is then walked month by month. The
 * nested NTPTime holds the computed fields and builds the DateTime in the default time zone. Each
 * call uses only local state.
 */
package com.obroro.apphost.commons.util;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;

public class JNTPConverter {

    private static class NTPTime {

        private Logger log = Logger.getLogger(NTPTime.class);

        private int segundo;
        private int minuto;
        private int hora;
        private int diaAno;
        private int ano;
        private int mes;
        private int dia;

        public DateTime toDateTime() {
            try {
                return new DateTime(ano, mes, dia, hora, minuto, segundo);
            } catch (IllegalInstantException e) {
                log.error(e.getMessage());
                // A local time that does not exist in the default zone, such as one in a
                // daylight-saving gap, throws IllegalInstantException. The value is then rebuilt
                // with the hour set to 1.
                return new DateTime(ano, mes, dia, 1, minuto, segundo);
            }
        }
    }

    private Logger log = Logger.getLogger(JNTPConverter.class);
    private static final int SECONDS_PER_MINUTES = 60;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int HOURS_PER_DAY = 24;
    private static final int SECONDS_PER_DAY = SECONDS_PER_MINUTES * MINUTES_PER_HOUR * HOURS_PER_DAY;
    private static final int DAY_NTP_STARTS = 693596;
    /**
     * 146097 is the number of days in 400 Gregorian years, 400 × 365 plus 97 leap days. The next
     * two constants are 100 × 365 + 24 and 4 × 365 + 1.
     */
    private static final int GREGORIAN_CYCLE_DAYS = 146097;
    private static final int GREGORIAN_NORMAL_CENTURY_DAYS = 36524;
    private static final int GREGORIAN_NORMAL_LEAP_CYCLE_DAYS = 1461;
    private static final int DAYS_PER_YEAR = 365;
    private static final int JAN = 31;
    private static final int FEB = 28;
    private static final int MAR = 31;
    private static final int APR = 30;
    private static final int MAY = 31;
    private static final int JUN = 30;
    private static final int JUL = 31;
    private static final int AUG = 31;
    private static final int SEP = 30;
    private static final int OCT = 31;
    private static final int NOV = 30;
    /**
     * Holds January to November only: the month loop stops after eleven steps and leaves any
     * remaining days in December.
     */
    private static final int[] CAL_MONTH_TAB = new int[]{JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV};

    public JNTPConverter() {
    }

    public DateTime parseNTP(long ntpTime) {
        NTPTime ntp = new NTPTime();

        try {
            // Example: 3725 seconds gives segundo 5 and 62 minutes, so minuto is 2 and hora is 1,
            // with ntpDay 0.
            ntp.segundo = (int) (ntpTime % SECONDS_PER_MINUTES);
            int minutes = (int) (ntpTime / SECONDS_PER_MINUTES);
            ntp.minuto = minutes % MINUTES_PER_HOUR;
            ntp.hora = (minutes / MINUTES_PER_HOUR) % HOURS_PER_DAY;

            int ntpDay = (int) (ntpTime / SECONDS_PER_DAY);
            // This shift makes acezDay 0 fall on 1 January of year 1, the point from which the
            // block split below counts.
            int acezDay = (DAY_NTP_STARTS + ntpDay) - 1;

            // 400 cycles!
            int n400 = acezDay / GREGORIAN_CYCLE_DAYS;
            int d400 = acezDay % GREGORIAN_CYCLE_DAYS;

            int n100 = d400 / GREGORIAN_NORMAL_CENTURY_DAYS;
            int d100 = d400 % GREGORIAN_NORMAL_CENTURY_DAYS;
            int n4 = d100 / GREGORIAN_NORMAL_LEAP_CYCLE_DAYS;
            int d4 = d100 % GREGORIAN_NORMAL_LEAP_CYCLE_DAYS;
            int n1 = d4 / DAYS_PER_YEAR;

            // diaAno is the 1-based day within the current year; the next line counts the years
            // already completed.
            ntp.diaAno = 1 + d4 % DAYS_PER_YEAR;

            ntp.ano = (400 * n400) + (100 * n100) + (4 * n4) + (n1);

            /* Last day of a leap year */
            if ((n100 == 4) || (n1 == 4)) {
                ntp.mes = 12;
                ntp.dia = 31;
                ntp.diaAno = 366;
            } else {
                // Any other day falls in the year after the completed ones.
                ntp.ano++;
                int t;

                // calculate month
                int monthday = ntp.diaAno;
                // Example: day 60 of a common year leaves 29 after January and 1 after February,
                // then March makes t negative, giving 1 March. In a leap year February takes one
                // more day, t reaches 0, and the result is 29 February.
                for (ntp.mes = 0; ntp.mes < 11; ntp.mes++) {
                    t = monthday - CAL_MONTH_TAB[ntp.mes];
                    if (ntp.mes == 1 && isLeapYear(ntp.ano)) {
                        t--;
                    }

                    if (t <= 0) {
                        break;
                    }

                    monthday = t;
                }

                ntp.mes++; /* count from 1 */
                ntp.dia = monthday;
            }
        } catch (Exception e) {
            // A failure is logged, and the DateTime is still built from whatever fields were set
            // before it.
            log.error("", e);
        }

        return ntp.toDateTime();
    }

    private boolean isLeapYear(int y) {
        // Gregorian rule: a year is leap if divisible by 4, except century years not divisible by
        // 400, so year 100 is not leap and year 400 is.
        return ((y % 4 == 0) && ((y % 100 != 0) || (y % 400 == 0)));
    }

}
