/*
 * Supplies week day labels from a caller-given array of exactly seven entries, ordered Monday
 * first.
 */
package com.prolificinteractive.materialcalendarview.format;

/**
 * Set a specific Array of CharSequences as a week day formatter
 */
public class ArrayWeekDayFormatter implements WeekDayFormatter {

  private final CharSequence[] weekDayLabels;

  public ArrayWeekDayFormatter(CharSequence[] weekDayLabels) {
    if (weekDayLabels == null) {
      throw new IllegalArgumentException("Cannot be null");
    }

    if (weekDayLabels.length != 7) {
      throw new IllegalArgumentException("Array must contain exactly 7 elements");
    }

    this.weekDayLabels = weekDayLabels;
  }

  @Override
  public CharSequence format(org.threeten.bp.DayOfWeek day) {
    // DayOfWeek values run from 1 for Monday to 7 for Sunday, so SUNDAY (7) reads index 6.
    return weekDayLabels[day.getValue()-1];
  }
}
