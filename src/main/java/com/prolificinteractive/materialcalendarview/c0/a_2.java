package com.prolificinteractive.materialcalendarview.c0;

/**
 * Set a specific Array of CharSequences as a week day formatter
 */
public class a_2 implements h_2 {

  private final CharSequence[] b;

  public a_2(CharSequence[] weekDayLabels) {
    if (weekDayLabels == null) {
      throw new IllegalArgumentException("Cannot be null");
    }

    // Seven entries give indices 0 to 6 for the lookup below.
    if (weekDayLabels.length != 7) {
      throw new IllegalArgumentException("Array must contain exactly 7 elements");
    }

    // The array is kept by reference, so later changes by the caller show in the labels.
    this.b = weekDayLabels;
  }

  @Override
  public CharSequence a(org.threeten.bp.DayOfWeek day) {
    // getValue() is read as one-based here: 1 reads element 0, 7 reads element 6.
    return b[day.getValue()-1];
  }
}
