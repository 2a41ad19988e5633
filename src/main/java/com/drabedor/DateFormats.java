/*
 * Formats dates for display, either as a fixed-width month/day prefix followed by a year or a time
 * of day, or through two shared SimpleDateFormat patterns. All month names, the placeholder text
 * and both pattern strings are produced once in the static initializer by passing stored literals
 * through decodeChars and then decodeString. appendDate writes into a caller-owned StringBuffer,
 * while formatDate and formatTimestamp return new strings from the shared formatter objects.
 */
package com.drabedor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date/time formatting helpers.
 */
public class DateFormats {
    /**
     * Indexed directly by Calendar.MONTH, so slot 0 is January and slot 11 is December; the static
     * block fills it using the Calendar constants so the lookup in appendDate lines up.
     */
    protected static final String[] monthNames = new String[12];
    /**
     * Built in the static block from encodedStrings[2]; one instance serves every call to
     * formatDate.
     */
    protected static final SimpleDateFormat dateFormat;
    protected static final SimpleDateFormat timestampFormat;
    /**
     * Slot 0 is the text written for null or pre-epoch dates, slot 1 the timestamp pattern and
     * slot 2 the date pattern.
     */
    private static final String[] encodedStrings =
        new String[3];

    /**
     * Appends a date/time to the given StringBuffer using a standard textual format.
     */
    public static final void appendDate(StringBuffer stringBuffer, Date date) {
        // Null dates get the placeholder from slot 0 and nothing else is appended.
        if (date == null) {
            stringBuffer.append(encodedStrings[0]);
            return;
        }

        long time = date.getTime();
        // Times before the epoch (negative milliseconds) get the same placeholder as null.
        if (time < 0) {
            stringBuffer.append(encodedStrings[0]);
            return;
        }

        // A fresh GregorianCalendar in the default time zone and locale reads the month, day and
        // time fields.
        Calendar mdate = new GregorianCalendar();
        mdate.setTime(date);

        stringBuffer.append(monthNames[mdate.get(Calendar.MONTH)]);
        stringBuffer.append(" ");
        int tmp = mdate.get(Calendar.DAY_OF_MONTH);
        // Days 1 to 9 get a leading space, so the day always takes two characters, for example "
        // 5" versus "15".
        if (tmp < 10) stringBuffer.append(" "); // pad for alignment
        stringBuffer.append(tmp);
        stringBuffer.append(" ");

        // dates more than 183 days away show the year,
        // nearer ones show the time of day
        long age = Math.abs(System.currentTimeMillis() - time);

        // The threshold is 183 days in milliseconds, 15,811,200,000, which exceeds the int range;
        // the 183L literal keeps the product in long arithmetic. A date 200 days away in either
        // direction shows its year, and one 10 days away shows hour and minute.
        if (age > 183L * 24 * 60 * 60 * 1000) {
            // far: append year
            stringBuffer.append(mdate.get(Calendar.YEAR));
        } else {
            // nearer: skip year
            tmp = mdate.get(Calendar.HOUR_OF_DAY);
            if (tmp < 10) stringBuffer.append("");
            stringBuffer.append(tmp);
            stringBuffer.append("");
            tmp = mdate.get(Calendar.MINUTE);
            if (tmp < 10) stringBuffer.append("");
            stringBuffer.append(tmp);
        }
    }


    /**
     * Formats a timestamp using the date format.
     */
    public static final String formatDate(long timestamp) {
        // Wraps the millisecond value in a Date and formats it with the shared dateFormat
        // instance.
        return dateFormat.format(new Date(timestamp));
    }


    /**
     * Formats a timestamp using the timestamp format.
     */
    public static final String formatTimestamp(long timestamp) {
        // Same as formatDate but uses timestampFormat.
        return timestampFormat.format(new Date(timestamp));
    }


    /**
     * Alters only strings of exactly one character, XOR-ing that character; empty and longer
     * strings come back unchanged.
     */
    private static char[] decodeChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2 && chars.length != 0) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so the key cycles every five
     * characters, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 27 : i % 5 == 1 ? 89 : i % 5 == 2 ? 97 : i % 5 == 3 ? 111 : 8);
        }
        return new String(chars).intern();
    }

    static {
        encodedStrings[0] = decodeString(decodeChars(""));
        encodedStrings[1] = decodeString(decodeChars(""));
        encodedStrings[2] = decodeString(decodeChars(""));

        monthNames[Calendar.JANUARY] = decodeString(decodeChars(""));
        monthNames[Calendar.FEBRUARY] = decodeString(decodeChars(""));
        monthNames[Calendar.MARCH] = decodeString(decodeChars(""));
        monthNames[Calendar.APRIL] = decodeString(decodeChars(""));
        monthNames[Calendar.MAY] = decodeString(decodeChars(""));
        monthNames[Calendar.JUNE] = decodeString(decodeChars(""));
        monthNames[Calendar.JULY] = decodeString(decodeChars(""));
        monthNames[Calendar.AUGUST] = decodeString(decodeChars(""));
        monthNames[Calendar.SEPTEMBER] = decodeString(decodeChars(""));
        monthNames[Calendar.OCTOBER] = decodeString(decodeChars(""));
        monthNames[Calendar.NOVEMBER] = decodeString(decodeChars(""));
        monthNames[Calendar.DECEMBER] = decodeString(decodeChars(""));

        // Must run after encodedStrings is filled, since the pattern strings come from it.
        dateFormat = new SimpleDateFormat(encodedStrings[2]);
        timestampFormat = new SimpleDateFormat(encodedStrings[1]);
    }
}
