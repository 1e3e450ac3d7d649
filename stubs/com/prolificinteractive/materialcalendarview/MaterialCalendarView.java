// Stands in for MaterialCalendarView 2.x (com.prolificinteractive:material-calendarview): a small month view.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.DateFormatDayFormatter;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.DayFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One month at a time: a header (previous arrow, title, next arrow), a row of week-day labels
 * starting on Sunday, and six weeks of day cells, all plain TextViews.
 */
public class MaterialCalendarView extends LinearLayout {

    public static final int SHOW_NONE = 0;
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_OUT_OF_RANGE = 2;
    public static final int SHOW_DECORATED_DISABLED = 4;
    public static final int SHOW_ALL = 7;

    private final TitleFormatter titleFormatter = new DateFormatTitleFormatter();
    private final DayFormatter dayFormatter = new DateFormatDayFormatter();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private int showOtherDates = SHOW_DECORATED_DISABLED;
    private State state = new State(null, null);
    private LocalDate month = LocalDate.now().withDayOfMonth(1);

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = addRow();
        addCell(header, "<").setOnClickListener(v -> goToPrevious());
        title = addCell(header, "");
        ((LayoutParams) title.getLayoutParams()).weight = 5;
        addCell(header, ">").setOnClickListener(v -> goToNext());
        LinearLayout labels = addRow();
        for (int i = 0; i < 7; i++) {
            addCell(labels, WeekDayFormatter.DEFAULT.format(DayOfWeek.SUNDAY.plus(i)));
        }
        for (int week = 0; week < 6; week++) {
            LinearLayout row = addRow();
            for (int i = 0; i < 7; i++) {
                cells[week * 7 + i] = addCell(row, "");
            }
        }
        render();
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, CharSequence text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public State state() {
        return state;
    }

    public void addDecorators(DayViewDecorator... added) {
        Collections.addAll(decorators, added);
        render();
    }

    public void invalidateDecorators() {
        render();
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(month);
    }

    public void goToPrevious() {
        show(month.minusMonths(1));
    }

    public void goToNext() {
        show(month.plusMonths(1));
    }

    /** Shows the month of the given first day, kept inside the minimum and maximum dates. */
    private void show(LocalDate first) {
        if (state.minimumDate != null && first.isBefore(state.minimumDate.getDate().withDayOfMonth(1))) {
            first = state.minimumDate.getDate().withDayOfMonth(1);
        }
        if (state.maximumDate != null && first.isAfter(state.maximumDate.getDate())) {
            first = state.maximumDate.getDate().withDayOfMonth(1);
        }
        month = first;
        render();
    }

    private void render() {
        title.setText(titleFormatter.format(CalendarDay.from(month)));
        // The grid always starts on a Sunday: a month beginning on Wednesday (value 3) steps back
        // three days, and Sunday (7 % 7 = 0) steps back none. The library instead starts weeks on
        // the locale's first day unless the state sets another.
        LocalDate date = month.minusDays(month.getDayOfWeek().getValue() % 7);
        for (TextView cell : cells) {
            renderDay(cell, CalendarDay.from(date));
            date = date.plusDays(1);
        }
    }

    private void renderDay(TextView cell, CalendarDay day) {
        LocalDate date = day.getDate();
        boolean inMonth = date.getMonthValue() == month.getMonthValue();
        boolean inRange = (state.minimumDate == null || !date.isBefore(state.minimumDate.getDate()))
                && (state.maximumDate == null || !date.isAfter(state.maximumDate.getDate()));
        // SHOW_DECORATED_DISABLED is never tested and day cells get no click listener, so days
        // cannot be disabled or selected in this stub, unlike the library, where tapping a day
        // selects it.
        boolean shown = (inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0)
                && (inRange || (showOtherDates & SHOW_OUT_OF_RANGE) != 0);
        cell.setBackground(null);
        cell.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        if (!shown) {
            cell.setText("");
            return;
        }
        String label = dayFormatter.format(day);
        SpannableString text = new SpannableString(label);
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                if (facade.getBackground() != null) {
                    cell.setBackground(facade.getBackground());
                }
                for (Object span : facade.getSpans()) {
                    text.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        cell.setText(text);
    }

    public class State {

        final CalendarDay minimumDate;
        final CalendarDay maximumDate;

        State(CalendarDay minimumDate, CalendarDay maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {

        private CalendarDay minimumDate;
        private CalendarDay maximumDate;

        StateBuilder(State state) {
            minimumDate = state.minimumDate;
            maximumDate = state.maximumDate;
        }

        public StateBuilder setMinimumDate(LocalDate date) {
            minimumDate = CalendarDay.from(date);
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            maximumDate = CalendarDay.from(date);
            return this;
        }

        /** Applies the dates and keeps the shown month inside them. */
        public void commit() {
            state = new State(minimumDate, maximumDate);
            show(month);
        }
    }
}
