/*
 * Works as a MaterialCalendarView day decorator: the calendar asks shouldDecorate about each day
 * and applies decorate to the matches, with fixed white text.
 */
package com.zenvono.beatit.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;
import java.util.List;

/**
 * Highlights the given days with a drawable and white text.
 */
public final class WhiteDayDecorator implements DayViewDecorator {

    private final int drawableResId;
    private final HashSet<CalendarDay> days;
    private Context context;

    public WhiteDayDecorator(Context context, int drawableResId, List<CalendarDay> dates) {
        this.context = context;
        this.drawableResId = drawableResId;
        // The HashSet makes each lookup constant time and removes duplicate dates, and a null list
        // throws NullPointerException.
        days = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The drawable is loaded on every call, and if it is null the day is left undecorated.
        Drawable drawable = ContextCompat.getDrawable(this.context, drawableResId);

        if (drawable != null) {
            view.setBackgroundDrawable(drawable);
            view.addSpan(new ForegroundColorSpan(Color.WHITE));
        }
    }
}
