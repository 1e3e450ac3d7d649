package com.zenvono.beatit.activities;

import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvono.beatit.ui.ProgressDialogHelper;

/**
 * Shared base for activities: a lazily created loading dialog and short toasts.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on first show and then reused, so show and hide act on the same helper.
     */
    private ProgressDialogHelper progressDialog;

    /**
     * Each call goes through the helper, which returns early while its dialog is already showing.
     */
    protected final void showLoadingDialog() {
        if (progressDialog == null) progressDialog = new ProgressDialogHelper(this);
        progressDialog.showProgress();
    }

    protected final void hideLoadingDialog() {
        // Safe to call before any showLoadingDialog, since nothing was created yet.
        if (progressDialog != null) {
            progressDialog.hideProgress();
        }
    }

    protected final void showToastResource(@StringRes int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected final void showToastText(String message) {
        // A null message is dropped, while showToastResource always shows.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
