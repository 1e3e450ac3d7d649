package com.prolificinteractive.materialcalendarview.format;

import java.util.Locale;

/**
 * Format the dates using the given date formatter. Defaults to a day of month format
 */
public class DateFormatDayFormatter implements DayFormatter {

  /**
   * One formatter serves every day label this instance produces.
   */
  private final org.threeten.bp.format.DateTimeFormatter formatter;

  /**
   * Pattern d gives the day of month without padding: the 5th shows as 5, not 05.
   */
  public DateFormatDayFormatter() {
    // The default locale is captured once, when this formatter is built, not on each call.
    this(org.threeten.bp.format.DateTimeFormatter.ofPattern("d", Locale.getDefault()));
  }

  public DateFormatDayFormatter(org.threeten.bp.format.DateTimeFormatter formatter) {
    this.formatter = formatter;
  }

  @Override
  public String format(com.prolificinteractive.materialcalendarview.CalendarDay day) {
    // Only the value from day.getDate() reaches the formatter.
    return formatter.format(day.getDate());
  }
}
