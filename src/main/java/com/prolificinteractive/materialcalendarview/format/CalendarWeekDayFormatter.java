package com.prolificinteractive.materialcalendarview.format;

import org.threeten.bp.format.TextStyle;

import java.util.Locale;

/**
 * Format week day labels for this device's default locale
 */
public final class CalendarWeekDayFormatter implements WeekDayFormatter {

  /**
   * TextStyle.SHORT asks for the abbreviated day name rather than the full one.
   */
  @Override
  public CharSequence format(org.threeten.bp.DayOfWeek day) {
    // Locale.getDefault() is read on every call, so a locale change shows on the next label.
    return day.getDisplayName(TextStyle.SHORT, Locale.getDefault());
  }
}
