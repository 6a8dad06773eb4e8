/*
 * Shows a confirmation alert with an update title and message, an update button and a cancel
 * button. A host creates it with newInstance, may pass a listener through setCallback, and shows
 * it with a FragmentManager. The update button reports to that listener, or to the host activity
 * when no listener is held, and both buttons close the dialog.
 */
package com.zaltevia.cinemapp.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zaltevia.cinemapp.R;

import java.util.Objects;

public class UpdateFullVersionDialog extends DialogFragment {

    /**
     * Kept only in memory, never in the arguments bundle, so it can be null when a click arrives.
     */
    private UpdateFullVersionDialogCallback callback;

    public static UpdateFullVersionDialog newInstance() {
        return new UpdateFullVersionDialog();
    }

    public interface UpdateFullVersionDialogCallback {
        void onPositiveButtonClicked();
    }

    public void setCallback (UpdateFullVersionDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity when the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle(R.string.update_warning_title)
                .setMessage(R.string.quiz_update_message)
                .setPositiveButton(R.string.update_btn_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The callback field is set only through setCallback and is lost when the
                        // dialog is recreated, so the host activity is used if it implements it.
                        UpdateFullVersionDialogCallback target = callback;
                        if (target == null && getActivity() instanceof UpdateFullVersionDialogCallback) {
                            target = (UpdateFullVersionDialogCallback) getActivity();
                        }
                        // With neither a listener nor an implementing activity, the click only
                        // closes the dialog.
                        if (target != null) {
                            target.onPositiveButtonClicked();
                        }
                        dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Cancel notifies no one; it only closes the dialog.
                dismiss();
            }
        });

        return builder.create();
    }



}
