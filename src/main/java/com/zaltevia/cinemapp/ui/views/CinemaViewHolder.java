/*
 * Binds one row in a cinema list: name, address, screen count and distance. The House is stored as
 * the row's tag for the click listener. Each setter except the name fades the TextView's start
 * compound drawable to half opacity, so the layout must give those views a start drawable.
 */
package com.zaltevia.cinemapp.ui.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.House;

public class CinemaViewHolder extends RecyclerView.ViewHolder{

    private final TextView mTextCinemaName;
    private final TextView mTextCinemaAddress;
    private final TextView mTextCinemaScreens;
    private final TextView mTextCinemaDistance;
    private final View view;

    /**
     * Private; instances come from newInstance.
     */
    private CinemaViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        this.view = itemView;
        itemView.setOnClickListener(onClickListener);
        mTextCinemaName = itemView.findViewById(R.id.textCinemaName);
        mTextCinemaAddress = itemView.findViewById(R.id.textCinemaAddress);
        mTextCinemaScreens = itemView.findViewById(R.id.textCinemaScreens);
        mTextCinemaDistance = itemView.findViewById(R.id.textCinemaDistance);
    }

    public static CinemaViewHolder newInstance(View itemView, View.OnClickListener onClickListener) {
        return new CinemaViewHolder(itemView, onClickListener);
    }

    public void setCinemaName(CharSequence cinemaName) {
        mTextCinemaName.setText(cinemaName);
    }

    public void setCinemaAddress(CharSequence cinemaName) {
        // Alpha 128 of 255 is about half opacity. getCompoundDrawablesRelative puts the start
        // drawable at index 0, which must be present.
        Drawable drawables[] = mTextCinemaAddress.getCompoundDrawablesRelative();
        drawables[0].setAlpha(128);
        mTextCinemaAddress.setText(cinemaName);
    }

    public void setCinemaScreens(CharSequence cinemaName) {
        Drawable drawables[] = mTextCinemaScreens.getCompoundDrawablesRelative();
        drawables[0].setAlpha(128);
        // The value is followed by the localized "screens" word. Example: "8" becomes "8 " plus
        // that string.
        mTextCinemaScreens.setText(cinemaName + " " + CinemApp.getInstance().getString(R.string.screens));
    }

    public void setCinemaDistance(CharSequence cinemaName) {
        Drawable drawables[] = mTextCinemaDistance.getCompoundDrawablesRelative();
        drawables[0].setAlpha(128);
        // The value is inserted as the argument of the R.string.miles format string.
        mTextCinemaDistance.setText(String.format(CinemApp.getInstance().getString(R.string.miles), cinemaName));
    }

    public void setCinemaTag(House h) {
        view.setTag(h);
    }
}
