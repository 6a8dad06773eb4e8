package com.zaltevia.cinemapp.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.utils.PrefUtils;

import java.util.Objects;

/**
 * Disclaimer shown before login or registration. OK stores the acceptance and reports the login
 * type back to the host activity.
 */
public class DisclaimerDialog extends DialogFragment {

    public static final int LOGIN_NONE = 0;
    public static final int LOGIN_FACEBOOK = 10;
    public static int LOGIN_ON_RESUME = 50;
    public static final int LOGIN_TWITTER = 20;
    public static final int LOGIN_REGISTER = 30;
    public static final int LOGIN_LOGIN = 40;

    private static final String LOGIN_TYPE_KEY = "LOGIN_TYPE";

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event.
     */
    public interface DisclaimerDialogListener {
        /**
         * @param loginType
         * @see #LOGIN_NONE
         * @see #LOGIN_FACEBOOK
         * @see #LOGIN_TWITTER
         * @see #LOGIN_REGISTER
         * @see #LOGIN_LOGIN
         */
        void onDisclaimerDialogAccepted(int loginType);
    }

    private DisclaimerDialogListener mListener;

    /**
     * The login type travels in the arguments bundle so that it survives fragment re-creation.
     */
    public static DisclaimerDialog newInstance(int loginType) {
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog();
        Bundle args = new Bundle();
        args.putInt(LOGIN_TYPE_KEY, loginType);
        disclaimerDialog.setArguments(args);
        return disclaimerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        int loginType = LOGIN_NONE;
        if (getArguments() != null) {
            // Missing arguments fall back to LOGIN_NONE.
            loginType = getArguments().getInt(LOGIN_TYPE_KEY, LOGIN_NONE);
        }
        final int finalLoginType = loginType;

        // requireNonNull fails fast if the fragment is not attached to an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        String message = getString(R.string.registration_disclaimer_message);

        // Any login type other than LOGIN_NONE appends the extra disclaimer text.
        if (loginType != LOGIN_NONE) {
            message += " " + getString(R.string.disclaimer_extra_message);
        }

        //noinspection deprecation
        builder.setMessage(Html.fromHtml(message)).setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acceptance is stored before the host is notified, so the host already sees it
                // saved.
                PrefUtils.setDisclaimerAccepted();
                // Send the event back to the host activity
                mListener.onDisclaimerDialogAccepted(finalLoginType);
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DisclaimerDialogListener so we can send events to the host
            mListener = (DisclaimerDialogListener) activity;

        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DisclaimerDialogListener");
        }
    }


}
