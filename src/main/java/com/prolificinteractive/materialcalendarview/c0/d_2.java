package com.prolificinteractive.materialcalendarview.c0;

/**
 * Changes the title to show the month and year in a default or custom pattern.
 */
public class d_2 implements g_2 {

  private final j.a.a.v.a_2 b;

  public d_2() {
    // Unlike the day formatter's default, no locale is passed here.
    this(j.a.a.v.a_2.g("LLLL yyyy"));
  }

  /**
   * Constructor that accepts the formatter to use.
   *
   * @param formatter formatter to be used by {@link #a(com.prolificinteractive.materialcalendarview.b_2)}
   */
  public d_2(final j.a.a.v.a_2 formatter) {
    // The formatter is kept as given; every title comes from it alone.
    this.b = formatter;
  }

  @Override
  public CharSequence a(com.prolificinteractive.materialcalendarview.b_2 day) {
    // Only the value from day.c() reaches the formatter, so two days with equal c() values get the
    // same title.
    return b.a(day.c());
  }
}
