package com.prolificinteractive.materialcalendarview.c0;

/**
 * Changes the title to show the month and year in a default or custom pattern.
 */
public class d_2 implements g_2 {

  private final org.threeten.bp.format.DateTimeFormatter b;

  public d_2() {
    // Unlike the day formatter's default, no locale is passed here.
    this(org.threeten.bp.format.DateTimeFormatter.ofPattern("LLLL yyyy"));
  }

  /**
   * Constructor that accepts the formatter to use.
   *
   * @param formatter formatter to be used by {@link #a(com.prolificinteractive.materialcalendarview.CalendarDay)}
   */
  public d_2(final org.threeten.bp.format.DateTimeFormatter formatter) {
    // The formatter is kept as given; every title comes from it alone.
    this.b = formatter;
  }

  @Override
  public CharSequence a(com.prolificinteractive.materialcalendarview.CalendarDay day) {
    // Only the value from day.getDate() reaches the formatter, so two days with equal getDate() values get the
    // same title.
    return b.format(day.getDate());
  }
}
