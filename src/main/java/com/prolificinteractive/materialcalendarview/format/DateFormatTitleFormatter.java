package com.prolificinteractive.materialcalendarview.format;

/**
 * Changes the title to show the month and year in a default or custom pattern.
 */
public class DateFormatTitleFormatter implements TitleFormatter {

  /**
   * Set once in the constructor; titles cannot change format afterwards.
   */
  private final org.threeten.bp.format.DateTimeFormatter formatter;

  /**
   * LLLL gives the full standalone month name and yyyy the year, separated by one space.
   */
  public DateFormatTitleFormatter() {
    // Unlike the day formatter's default, no locale is passed here.
    this(org.threeten.bp.format.DateTimeFormatter.ofPattern("LLLL yyyy"));
  }

  /**
   * Constructor that accepts the formatter to use.
   *
   * @param formatter formatter to be used by {@link #format(com.prolificinteractive.materialcalendarview.CalendarDay)}
   */
  public DateFormatTitleFormatter(final org.threeten.bp.format.DateTimeFormatter formatter) {
    // The formatter is kept as given; every title comes from it alone.
    this.formatter = formatter;
  }

  @Override
  public CharSequence format(com.prolificinteractive.materialcalendarview.CalendarDay day) {
    // Only the value from day.getDate() reaches the formatter, so two days with equal getDate() values get the
    // same title.
    return formatter.format(day.getDate());
  }
}
