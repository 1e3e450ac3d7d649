package com.prolificinteractive.materialcalendarview.c0;

import java.util.Locale;

/**
 * Format the dates using the given date formatter. Defaults to a day of month format
 */
public class c_2 implements e_2 {

  private final j.a.a.v.a_2 b;

  public c_2() {
    // The default locale is captured once, when this formatter is built, not on each call.
    this(j.a.a.v.a_2.h("d", Locale.getDefault()));
  }

  public c_2(j.a.a.v.a_2 formatter) {
    this.b = formatter;
  }

  @Override
  public String a(com.prolificinteractive.materialcalendarview.b_2 day) {
    // Only the value from day.c() reaches the formatter.
    return b.a(day.c());
  }
}
