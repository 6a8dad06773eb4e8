/*
 * Shows a dialog made only of an inflated loading layout, with no title or buttons, over a
 * transparent window that leaves the screen behind it undimmed. Callers create it with newInstance
 * and add it through showDialog.
 */
package com.zaltevia.cinemapp.ui.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltevia.cinemapp.R;

import java.util.Objects;

public class VideoAdsLoadingDialog extends DialogFragment {

    public static VideoAdsLoadingDialog newInstance() {
        return new VideoAdsLoadingDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Get the builder
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the builder places the view inside the dialog's own
        // content area.
        View view = layoutInflater.inflate(R.layout.dialog_loading_layout, null);
        builder.setView(view);

        return (builder.create());
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateDialog has built the dialog, so its window exists here;
        // requireNonNull fails fast if it does not.
        Window window = getDialog().getWindow();
        Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dim flag stays set but with a zero amount, so the content behind is not darkened.
        layoutParams.dimAmount = 0f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "dialog");
        // commitAllowingStateLoss adds the dialog even after the activity has saved its state,
        // where commit would throw; such an add is not restored if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
