/*
 * Pins DateUtils' day arithmetic to fixed inputs: day-count buckets, the calendar days two dates
 * span, and the signed whole days between two instants.
 */
package com.zenvono.beatit.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

/** The day arithmetic the home, calendar and profile tabs rest on. */
public class DateUtilsTest {
    private static final DateUtils DATES = DateUtils.INSTANCE;
    private static final long HOUR = 3_600_000L;

    @Test
    public void durationBucketsAtTheirEdges() {
        // Paired by index with buckets: up to 2 days (negatives too) is 1, then 3–6 is 2, 7–13 is
        // 3, 14–20 is 4, 21–29 is 5, and 30 on is 6.
        long[] days = {-5, 0, 1, 2, 3, 6, 7, 13, 14, 20, 21, 29, 30, 59, 60, 1000};
        int[] buckets = {1, 1, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6, 6};
        for (int i = 0; i < days.length; i++) assertEquals("days " + days[i], buckets[i], DATES.getDurationBucket(days[i]));
    }

    @Test
    public void datesBetweenAreInclusiveOrEmpty() {
        // Calendar months count from zero, so these are 27 February and 1 March; 2024 is a leap
        // year, hence the 29th.
        Date start = new GregorianCalendar(2024, 1, 27, 18, 30).getTime();
        Date end = new GregorianCalendar(2024, 2, 1, 20, 0).getTime();
        assertEquals(Arrays.asList("2024-02-27", "2024-02-28", "2024-02-29", "2024-03-01"), DATES.getDatesBetween(start, end));
        // The end's day is listed even when its time of day is earlier than the start's.
        Date endMorning = new GregorianCalendar(2024, 2, 1, 9, 0).getTime();
        assertEquals(Arrays.asList("2024-02-27", "2024-02-28", "2024-02-29", "2024-03-01"), DATES.getDatesBetween(start, endMorning));
        assertEquals(Collections.singletonList("2024-02-27"), DATES.getDatesBetween(start, start));
        // Reversed bounds give an empty list, not the range backwards.
        assertEquals(Collections.emptyList(), DATES.getDatesBetween(end, start));
    }

    @Test
    public void daysBetweenKeepsTheSignAndTruncates() {
        Date start = new Date(1_700_000_000_000L);
        Date later = new Date(start.getTime() + 47 * HOUR);
        // 47 hours counts as 1 day and the swapped pair as −1, so partial days are dropped toward
        // zero, not floored.
        assertEquals(1, DATES.getDaysBetween(later, start));
        assertEquals(-1, DATES.getDaysBetween(start, later));
        assertEquals(0, DATES.getDaysBetween(new Date(start.getTime() + 23 * HOUR), start));
        assertEquals(2, DATES.getDaysBetween(new Date(start.getTime() + 48 * HOUR), start));
    }
}
