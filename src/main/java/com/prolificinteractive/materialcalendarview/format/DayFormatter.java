package com.prolificinteractive.materialcalendarview.format;

/**
 * Supply labels for a given day. Default implementation is to format using a day of month format
 */
public interface DayFormatter {

  /**
   * Format a given day into a string
   *
   * @param day the day
   * @return a label for the day
   */
  String format(com.prolificinteractive.materialcalendarview.CalendarDay day);
}
