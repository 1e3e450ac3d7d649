package com.zenvono.beatit.activities

import android.app.Dialog
import android.view.View

/**
 * Click listener that dismisses the given dialog.
 */
internal class DismissListener(private val dialog: Dialog) : View.OnClickListener {
  /**
   * The clicked view is not used; any view may close the dialog.
   */
  override fun onClick(v: View) {
    dialog.dismiss()
  }
}
