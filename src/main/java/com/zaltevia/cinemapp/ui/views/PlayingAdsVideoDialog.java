/*
 * Asks for confirmation before an ad video plays. OK runs the caller's callback and then
 * dismisses; Cancel only dismisses. The caller creates the dialog with newInstance, sets the
 * callback, then calls showDialog. The callback lives only in a field and is not saved with the
 * fragment's state.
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

public class PlayingAdsVideoDialog extends DialogFragment {
    /**
     * This may be null, either when it was never set or after the dialog is recreated. The OK
     * handler checks for that.
     */
    private OnClickListener callback;

    public void setCallback(OnClickListener callback) {
        this.callback = callback;
    }

    /**
     * The interface is package-private, so only code in this package can implement it.
     */
    interface OnClickListener {
        void onPositiveButtonClicked  ();
    }

    public static PlayingAdsVideoDialog newInstance() { return new PlayingAdsVideoDialog(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull throws if the dialog is created while the fragment is not attached to an
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle(R.string.ads_watching_title).setMessage(R.string.ads_watching_description)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The callback is lost when the dialog is recreated; then OK only dismisses.
                if (callback != null) callback.onPositiveButtonClicked();
                dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
            }
        });
        return builder.create();
    }

    /**
     * The dialog is added under the tag "dialog" without being put on the back stack.
     */
    public void showDialog(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, "dialog");
        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // added dialog can then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
