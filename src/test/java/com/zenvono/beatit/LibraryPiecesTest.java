/*
 * Checks library pieces on their own under Robolectric: the calendar view's rendered texts, the
 * week-day label formatters and the storage connection factory. The calendar test reads the view
 * through AppHost.texts, so its indexes depend on the layout order of the visible text views.
 */
package com.zenvono.beatit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.storage.network.connection.HttpURLConnectionFactoryImpl;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The calendar formatters and storage connection factory. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void calendarShowsMonthTitleWeekDaysAndDayNumbers() {
        // Index 1 holds the title, indexes 3 to 9 hold the week-day labels, and from 10 on come
        // the day numbers.
        List<String> texts = AppHost.texts(new MaterialCalendarView(RuntimeEnvironment.getApplication()));
        LocalDate today = LocalDate.now();
        // The standalone full month name in the default locale matches the title formatter's
        // default LLLL pattern.
        String month = java.time.LocalDate.now().getMonth().getDisplayName(java.time.format.TextStyle.FULL_STANDALONE, Locale.getDefault());
        assertEquals(month + " " + today.getYear(), texts.get(1));
        assertEquals(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), texts.subList(3, 10));
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= today.lengthOfMonth(); day++) days.add(String.valueOf(day));
        // Exactly 1 to the month's length is expected, so no neighbouring-month day shows as
        // visible text.
        assertEquals(days, texts.subList(10, texts.size()));
    }

    @Test
    public void weekDayLabelsFromAnArrayOrTheLocale() {
        CharSequence[] labels = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};
        assertEquals("Mo", new ArrayWeekDayFormatter(labels).format(DayOfWeek.MONDAY));
        assertEquals("So", new ArrayWeekDayFormatter(labels).format(DayOfWeek.SUNDAY));
        // Six labels and a null array are both refused when the formatter is built.
        assertThrows(IllegalArgumentException.class, () -> new ArrayWeekDayFormatter(Arrays.copyOf(labels, 6)));
        assertThrows(IllegalArgumentException.class, () -> new ArrayWeekDayFormatter(null));
        // The default locale is global, so it is restored in finally even when the assertion
        // fails.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // DateFormatSymbols' weekday array is indexed by Calendar constants, not by DayOfWeek
            // values.
            assertEquals(new java.text.DateFormatSymbols(Locale.GERMANY).getShortWeekdays()[java.util.Calendar.FRIDAY], WeekDayFormatter.DEFAULT.format(DayOfWeek.FRIDAY).toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void storageFactoryOpensAnHttpConnection() throws Exception {
        // Port 1 on loopback is fine, since creating the connection does not connect.
        URL url = new URL("http://127.0.0.1:1/");
        HttpURLConnection connection = new HttpURLConnectionFactoryImpl().createInstance(url);
        assertEquals(url, connection.getURL());
    }
}
