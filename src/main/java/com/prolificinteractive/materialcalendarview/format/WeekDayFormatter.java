package com.prolificinteractive.materialcalendarview.format;

/**
 * Interface for customizing week day labels
 */
public interface WeekDayFormatter {

  /**
   * Default instance. Display the week day label in the default Locale.
   */
  WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter();

  /**
   * Format the week day {@link org.threeten.bp.DayOfWeek} into a {@link CharSequence} to
   * be used as a Calendar view week day label.
   *
   * @param day The week day
   * @return the desired {@link CharSequence} for the given day
   */
  CharSequence format(org.threeten.bp.DayOfWeek day);

}
