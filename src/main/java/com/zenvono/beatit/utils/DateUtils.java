package com.zenvono.beatit.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date Helper functions.
 *
 */
public final class DateUtils {
    /**
     * Shared stateless instance; the constructor is private so this is the only one.
     */
    public final static DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    /**
     * Format a date to a given format.
     *
     * @param date          Date to format
     * @param formatPattern Format pattern to use.
     * @return Formatted date.
     */
    public final String formatDate(Date date, String formatPattern) {

        String formattedDate = null;

        try {
            // Uses the device locale, so month and day names follow the user's language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, Locale.getDefault());
            // A null date yields null rather than an exception, and so does an invalid pattern via
            // the catch.
            if (date != null) formattedDate = simpleDateFormat.format(date);
        } catch (Exception ignore) {
        }

        return formattedDate;
    }

    /**
     * Get the dates between two dates (in yyyy-MM-dd format)
     *
     * @param startDate Start date
     * @param endDate End date
     * @return All days between two days.
     */
    public final List<String> getDatesBetween(Date startDate, Date endDate) {

        List<String> dates = new ArrayList<>();

        Calendar current = Calendar.getInstance();
        current.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        // The end counts as its whole day, so its date is listed whatever the two times of day.
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        // Inclusive of both ends: equal dates give one entry, a start on a later day than the end
        // gives an empty list.
        while (!current.after(end)) {
            String dateStr = formatDate(current.getTime(), "yyyy-MM-dd");

            if (dateStr != null) {
                dates.add(dateStr);
            } else {
                throw new NullPointerException();
            }

            // Steps by calendar day, so daylight saving shifts do not skip or repeat a date.
            current.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates;
    }

    /**
     * Number of days between two dates.
     *
     * @param date1 Start date
     * @param date2 End date
     * @return Number of days between two dates.
     */
    public final long getDaysBetween(Date date1, Date date2) {
        // Argument order matters: the result is date1 minus date2, negative when date1 is earlier.
        long milli_seconds_diff = date1.getTime() - date2.getTime();
        // Integer division truncates toward zero, so 47 hours gives 1 day and -47 hours gives -1.
        long seconds_diff = milli_seconds_diff / 1000;
        long minutes_diff = seconds_diff / 60;
        long hours_diff = minutes_diff / 60;
        long days_diff = hours_diff / 24;

        return days_diff;
    }

    /**
     * Calculates which interval the number days falls into.
     * interval 1 - day 1 to day 2
     * interval 2 - day 3 to day 6
     * interval 3 - day 7 to day 13
     * interval 4 - day 14 to day 20
     * interval 5 - day 21 to day 29
     * interval 6 - day 30 onwards
     *
     * @param days Number of days that is to be assigned into an interval.
     * @return Interval the given number of days falls into.
     */
    public final int getDurationBucket(long days) {
        // Zero, negative and any uncovered value fall through to the default bucket 1.
        if (1 <= days && 2 >= days) {
            return 1;
        } else if (3 <= days && 6 >= days) {
            return 2;
        } else if (7 <= days && 13 >= days) {
            return 3;
        } else if (14 <= days && 20 >= days) {
            return 4;
        } else if (21 <= days && 29 >= days) {
            return 5;
        } else if ((30 <= days && 59 >= days) || (days >= 60)) {
            return 6;
        }

        // default.
        return 1;
    }

    /**
     * Counts the start day as day 1: a date from earlier today gives 1, from 30 hours ago gives 2.
     */
    public final long getDaysSince(Date date) {
        Date currentDate = new Date();

        return getDaysBetween(currentDate, date) + 1;
    }
}
