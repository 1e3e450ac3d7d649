/*
 * Shared base for fragments. It shows and hides one progress dialog tied to the host activity,
 * which is created the first time it is needed. It shows short toasts from either a string
 * resource or plain text, and it plays a slide transition after each activity launch it starts.
 * dismissProgress has an effect only after showProgress has created the dialog.
 */
package com.zenvono.beatit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.zenvono.beatit.R;
import com.zenvono.beatit.ui.ProgressDialogHelper;

import java.util.HashMap;

public class BaseFragment extends Fragment {

    private ProgressDialogHelper progressDialog;
    private HashMap<Integer, View> viewCache;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied right after super.startActivity so that it takes effect for
        // the launch just made.
        applySlideTransition();
    }

    protected final void showProgress() {
        Activity activity = requireActivity();
        if (activity != null && !activity.isFinishing()) {
            // The helper is built on the first call and reused afterwards, so repeated calls drive
            // one dialog.
            if (progressDialog == null) progressDialog = new ProgressDialogHelper(activity);
            if (progressDialog != null) {
                progressDialog.showProgress();
            }
        }
    }

    protected final void dismissProgress() {
        // Before any showProgress call there is no dialog, so this does nothing.
        if (progressDialog != null) {
            progressDialog.hideProgress();
        }
    }

    private final void applySlideTransition() {
        requireActivity().overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        );
    }

    protected final void showToastRes(@StringRes int message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }


    protected final void showToast(String message) {
        // A null message shows no toast at all.
        if (message != null) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
