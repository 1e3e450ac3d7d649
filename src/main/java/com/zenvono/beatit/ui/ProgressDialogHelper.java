/*
 * Shows and hides one blocking progress dialog for an activity. showProgress builds the dialog
 * from the progress layout, with no title, a transparent window and no way to cancel it, and
 * hideProgress dismisses it. Both methods do nothing once the activity is finishing. The dialog
 * field is the state they share, so each show should be paired with a hide.
 */
package com.zenvono.beatit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.zenvono.beatit.R;

/**
 * Custom progress dialog helper.
 *
 */
public final class ProgressDialogHelper {
    private Activity activity;
    private Dialog dialog;

    public ProgressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Show progress dialog.
     */
    public final void showProgress() {
        if (activity != null && !activity.isFinishing()) {
            if (activity != null) {
                // A dialog already showing stays the one that hideProgress closes.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new Dialog(activity);

                // This must run before setContentView, or the framework throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();

                if (window != null)
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // With both cancel options off, neither the back button nor a tap outside closes
                // the dialog, so dismissing it is left to hideProgress.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.dialog_progress);
                dialog.show();
            } else {
                throw new NullPointerException();
            }
        }
    }

    /**
     * Hide displayed progress dialog.
     */
    public final void hideProgress() {
        if (activity != null && !activity.isFinishing()) {
            if (activity != null) {
                // Nothing to close before showProgress has created the dialog.
                if (dialog != null) {
                    // The field keeps the dismissed dialog, so a later showProgress finds it not
                    // showing and builds a new one.
                    dialog.dismiss();
                }
            } else {
                throw new NullPointerException();
            }
        }
    }
}
