package com.sm.readingassistant.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // Day-precision form shared by formatDateString, formatDate and parseDateToMillis.
    private static final String DATE_PATTERN = "dd MMM yyyy";

    /**
     * Turns the store page's "Updated" date, e.g. "March 5, 2020", into "05 Mar 2020"; returns
     * null when it can't be parsed.
     */
    public static String formatDateString(String storeDate) {
        try {
            Date date = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).parse(storeDate);
            return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(new Date(millis));
    }

    public static long parseDateToMillis(String date) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(date).getTime();
    }

    // Saved time of a row, e.g. "05 Mar 2020, 04:30 PM".
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(millis));
    }
}
