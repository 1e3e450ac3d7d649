// Stands in for MaterialCalendarView 2.x's DayViewFacade (com.prolificinteractive:material-calendarview).
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

    private Drawable background;
    private final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }

    public void addSpan(Object span) {
        spans.add(span);
    }

    Drawable getBackground() {
        return background;
    }

    List<Object> getSpans() {
        return spans;
    }
}
