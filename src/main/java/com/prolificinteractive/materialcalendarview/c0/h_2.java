package com.prolificinteractive.materialcalendarview.c0;

/**
 * Interface for customizing week day labels
 */
public interface h_2 {

  /**
   * Default instance. Display the week day label in the default Locale.
   */
  h_2 a = new b_2();

  /**
   * Format the week day {@link org.threeten.bp.DayOfWeek} into a {@link CharSequence} to
   * be used as a Calendar view week day label.
   *
   * @param day The week day
   * @return the desired {@link CharSequence} for the given day
   */
  CharSequence a(org.threeten.bp.DayOfWeek day);

}
