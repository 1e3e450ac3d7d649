package com.prolificinteractive.materialcalendarview.c0;

import java.util.Locale;

/**
 * Format the dates using the given date formatter. Defaults to a day of month format
 */
public class c_2 implements e_2 {

  private final org.threeten.bp.format.DateTimeFormatter b;

  public c_2() {
    // The default locale is captured once, when this formatter is built, not on each call.
    this(org.threeten.bp.format.DateTimeFormatter.ofPattern("d", Locale.getDefault()));
  }

  public c_2(org.threeten.bp.format.DateTimeFormatter formatter) {
    this.b = formatter;
  }

  @Override
  public String a(com.prolificinteractive.materialcalendarview.CalendarDay day) {
    // Only the value from day.getDate() reaches the formatter.
    return b.format(day.getDate());
  }
}
