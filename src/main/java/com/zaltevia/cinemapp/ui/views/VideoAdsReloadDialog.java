/*
 * Asks the user to retry or cancel after a warning about quitting ads, and reports the choice to a
 * listener. Callers create it with newInstance, set the listener, then add it with showDialog. The
 * listener interface is package-private, so only types in this package can implement it.
 */
package com.zaltevia.cinemapp.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltevia.cinemapp.R;

import java.util.Objects;

/**
 * Retry or cancel prompt. Each button notifies the callback, if one is set, before it dismisses the dialog.
 */
public class VideoAdsReloadDialog extends DialogFragment {

    /**
     * Kept only in memory; setCallback must be called before a click for either listener method to
     * run.
     */
    private OnButtonClickListener callback;

    interface OnButtonClickListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    public void setCallback(OnButtonClickListener callback) {
        this.callback = callback;
    }

    public static VideoAdsReloadDialog newInstance() {
        return new VideoAdsReloadDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull throws if the fragment has no activity when the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle(R.string.ads_quit_warning_title)
                .setMessage(R.string.ads_quit_warning_description)
                .setPositiveButton(R.string.retry_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The callback is lost when the dialog is recreated; then either button
                        // only dismisses.
                        if (callback != null) callback.onPositiveButtonClicked();
                        dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel has its own method, so the listener can tell it apart from retry; closing
                // the dialog any other way, such as the back key, calls neither method.
                if (callback != null) callback.onNegativeButtonClicked();
                dismiss();
            }
        });

        return builder.create();
    }

    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "dialog");
        // Commits even after the activity has saved its state instead of throwing; such an add is
        // not restored on recreation.
        transaction.commitAllowingStateLoss();
    }
}
