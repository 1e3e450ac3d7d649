package com.prolificinteractive.materialcalendarview.c0;

/**
 * Supply labels for a given day. Default implementation is to format using a day of month format
 */
public interface e_2 {

  /**
   * Format a given day into a string
   *
   * @param day the day
   * @return a label for the day
   */
  String a(com.prolificinteractive.materialcalendarview.CalendarDay day);
}
