/*
 * Robolectric tests of the calendar tab on a home screen opened a given number of days after the
 * stored start date. start reads that date back as a LocalDate. cell moves the
 * MaterialCalendarView to a day's month and picks the day's cell out of the week rows. background
 * and colours read a cell's drawable resource name and its foreground colour spans. The first test
 * checks the stage heading, month title, weekday labels, day marks, milestone marks, navigation
 * bounds and the seven expanding stage cards; the second checks the run shapes.
 */
package com.zenvono.beatit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.FirebaseFirestore;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zenvono.beatit.R;
import com.zenvono.beatit.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The calendar tab, from the stored start date; the run shapes of the days since the start. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /**
     * Opens the calendar tab of a home screen started daysBack days after the start, and returns
     * the tab fragment's view.
     */
    private static View calendarTab(int daysBack) {
        return Tabs.tab(Tabs.home(daysBack), R.id.navigation_calendar).requireView();
    }

    /** The stored start date's day. */
    private static LocalDate start() {
        // Converts the Date through a default-time-zone Calendar; MONTH is zero-based, hence the
        // +1 for LocalDate.
        Calendar c = Calendar.getInstance();
        c.setTime(FirebaseFirestore.getInstance().collection("users").document(Tabs.uid()).get().getResult()
                .toObject(User.class).getStartDate());
        return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The day's cell, after moving the calendar to the day's month (weeks start on Sunday). */
    private static TextView cell(MaterialCalendarView calendar, LocalDate day) {
        // Steps one month at a time until the calendar shows the day's month; either loop runs
        // zero times if it is already there.
        LocalDate first = day.withDayOfMonth(1);
        while (calendar.getCurrentDate().getDate().isBefore(first)) calendar.goToNext();
        while (calendar.getCurrentDate().getDate().isAfter(first)) calendar.goToPrevious();
        // The grid starts on the Sunday on or before the 1st. getDayOfWeek gives 1 for Monday up
        // to 7 for Sunday, so % 7 is the number of days back to Sunday. If the 1st is a Wednesday,
        // the grid starts 3 days earlier, so the 10th has index 12: row 1, column 5.
        int i = (int) ChronoUnit.DAYS.between(first.minusDays(first.getDayOfWeek().getValue() % 7), day);
        // Children 0 and 1 are the title bar and the weekday labels, as the first test reads them,
        // so week rows begin at child 2.
        return (TextView) ((ViewGroup) calendar.getChildAt(2 + i / 7)).getChildAt(i % 7);
    }

    private static String background(TextView cell) {
        Drawable drawable = cell.getBackground();
        // Null when the cell has no background; otherwise the entry name of the resource the
        // drawable came from.
        return drawable == null ? null : cell.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    private static List<Integer> colours(TextView cell) {
        List<Integer> colours = new ArrayList<>();
        // Assumes the cell text is Spanned; collects the colour of every foreground span on it.
        for (ForegroundColorSpan span : ((Spanned) cell.getText()).getSpans(0, cell.length(), ForegroundColorSpan.class)) {
            colours.add(span.getForegroundColor());
        }
        return colours;
    }

    /** Background names of the days from the start to today. */
    private static List<String> run(int daysBack) {
        MaterialCalendarView calendar = calendarTab(daysBack).findViewById(R.id.calendarView);
        List<String> shapes = new ArrayList<>();
        // Inclusive range, so daysBack + 1 shapes from the start day through today.
        for (int i = 0; i <= daysBack; i++) shapes.add(background(cell(calendar, start().plusDays(i))));
        return shapes;
    }

    @Test
    public void showsStageCalendarMarksAndStageCards() {
        // Nine days back is day ten, which the heading should show as stage 3.
        View root = calendarTab(9);
        assertEquals("3", ((TextView) root.findViewById(R.id.tvStage)).getText().toString());
        assertEquals("Stage Three", ((TextView) root.findViewById(R.id.tvStageInDesc)).getText().toString());

        MaterialCalendarView calendar = root.findViewById(R.id.calendarView);
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        // The calendar opens on the current month.
        assertEquals(month, calendar.getCurrentDate().getDate());
        String monthName = month.getMonth().getDisplayName(org.threeten.bp.format.TextStyle.FULL, java.util.Locale.ENGLISH);
        assertEquals(monthName + " " + month.getYear(), ((TextView) ((ViewGroup) calendar.getChildAt(0)).getChildAt(1)).getText().toString());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 7; i++) labels.add(((TextView) ((ViewGroup) calendar.getChildAt(1)).getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), labels);

        LocalDate start = start();
        for (int i = 0; i <= 9; i++) {
            TextView day = cell(calendar, start.plusDays(i));
            assertEquals(String.valueOf(start.plusDays(i).getDayOfMonth()), day.getText().toString());
            // Every day from the start to today should carry a g_ background and white text.
            assertTrue(background(day).startsWith("g_"));
            assertTrue(colours(day).contains(Color.WHITE));
        }
        int accent = ContextCompat.getColor(root.getContext(), R.color.colorAccent);
        // These offsets from the start are the milestone days expected in the accent colour.
        for (int offset : new int[]{2, 6, 13, 20, 29, 59}) {
            TextView day = cell(calendar, start.plusDays(offset));
            assertTrue(colours(day).contains(accent));
            // Days still ahead show the milestone mark; days passed show the run over it.
            if (offset > 9) assertEquals("g_independent_silver", background(day));
        }
        // 300 steps each way run past the bounds, so the calendar must stop at January 2010 and
        // December 2030.
        for (int i = 0; i < 300; i++) calendar.goToPrevious();
        assertEquals(LocalDate.of(2010, 1, 1), calendar.getCurrentDate().getDate());
        for (int i = 0; i < 300; i++) calendar.goToNext();
        assertEquals(LocalDate.of(2030, 12, 1), calendar.getCurrentDate().getDate());

        for (int i = 1; i <= 7; i++) {
            View card = root.findViewById(id(root, "cvStage" + i));
            View text = root.findViewById(id(root, "tvStage" + i));
            View arrow = root.findViewById(id(root, "ivStage" + i));
            card.performClick();
            // Idling a second lets the expand animation finish before visibility and rotation are
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals(180f, arrow.getRotation(), 0f);
            // The second tap collapses the card. The rotation goes on to 360 rather than back to
            // 0, so each tap turns the arrow a further 180.
            card.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, text.getVisibility());
            assertEquals(360f, arrow.getRotation(), 0f);
        }
    }

    /**
     * Looks up view ids by name so the seven cards can be visited in a loop.
     */
    private static int id(View root, String name) {
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }

    @Test
    public void runShapesForALoneDayATwoDayRunAndALongerRun() {
        // A lone day is g_independent. Two days give a right piece then a left piece, and longer
        // runs add centre pieces between the ends.
        assertEquals(Arrays.asList("g_independent"), run(0));
        assertEquals(Arrays.asList("g_right", "g_left"), run(1));
        assertEquals(Arrays.asList("g_right", "g_center", "g_center", "g_left"), run(3));
    }
}
