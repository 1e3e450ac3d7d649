package com.prolificinteractive.materialcalendarview.c0;

import j.a.a.v.i_2;

import java.util.Locale;

/**
 * Format week day labels for this device's default locale
 */
public final class b_2 implements h_2 {

  @Override
  public CharSequence a(j.a.a.c_2 day) {
    // Locale.getDefault() is read on every call, so a locale change shows on the next label.
    return day.w(i_2.SHORT, Locale.getDefault());
  }
}
