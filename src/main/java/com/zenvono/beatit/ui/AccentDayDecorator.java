/*
 * Acts as a MaterialCalendarView day decorator: the calendar asks shouldDecorate about each day it
 * shows and calls decorate only for the days that match.
 */
package com.zenvono.beatit.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.zenvono.beatit.R;

import java.util.HashSet;
import java.util.List;

/**
 * Highlights the given days with a drawable and accent coloured text.
 */
public final class AccentDayDecorator implements DayViewDecorator {

    private final int drawableResId;
    private final HashSet<CalendarDay> days;
    private Context context;

    public AccentDayDecorator(Context context, int drawableResId, List<CalendarDay> dates) {
        this.context = context;
        this.drawableResId = drawableResId;
        // Copying into a HashSet gives constant-time lookups and drops duplicate dates, and a null
        // list throws NullPointerException.
        days = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The drawable is loaded again on each call, and a null result leaves the day with neither
        // the background nor the text colour.
        Drawable drawable = ContextCompat.getDrawable(this.context, drawableResId);

        if (drawable != null) {
            view.setBackgroundDrawable(drawable);
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)));
        }
    }
}
