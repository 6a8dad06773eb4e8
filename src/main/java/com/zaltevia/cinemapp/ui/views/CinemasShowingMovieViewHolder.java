/*
 * Binds one row listing a cinema that shows a movie: name, distance and showtimes, with the House
 * kept as the row's tag for the click listener. The distance icon is faded once, when the holder
 * is built, rather than on every bind.
 */
package com.zaltevia.cinemapp.ui.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.House;

public class CinemasShowingMovieViewHolder extends RecyclerView.ViewHolder{

    private final TextView mTextCinemaName;
    private final TextView mTextCinemaDistance;
    private final TextView mShowTimes;
    private final View view;

    private CinemasShowingMovieViewHolder(View itemView, View.OnClickListener onClickListener) {

        super(itemView);
        this.view = itemView;
        itemView.setOnClickListener(onClickListener);
        mTextCinemaName = itemView.findViewById(R.id.textCinemaName);
        mTextCinemaDistance = itemView.findViewById(R.id.textCinemaDistance);
        // The start drawable (index 0) must exist in the layout. Setting alpha 128 here, once per
        // holder, lasts across rebinds.
        Drawable drawables[] = mTextCinemaDistance.getCompoundDrawablesRelative();
        drawables[0].setAlpha(128);
        mShowTimes = itemView.findViewById(R.id.textShowTime);

    }

    public static CinemasShowingMovieViewHolder newInstance(View itemView, View.OnClickListener onClickListener) {

        return new CinemasShowingMovieViewHolder(itemView, onClickListener);

    }

    public void setCinemaName(CharSequence cinemaName) {

        mTextCinemaName.setText(cinemaName);

    }

    public void setCinemaTag(House h) {

        view.setTag(h);

    }

    /**
     * Despite the parameter name, the text is the showtimes line.
     */
    public void setmShowTimes(CharSequence cinemaName) {

        mShowTimes.setText(cinemaName);

    }

    public void setCinemaDistance(String cinemaName) {

        // The distance is inserted as the argument of the R.string.miles format string.
        mTextCinemaDistance.setText(String.format(CinemApp.getInstance().getString(R.string.miles), cinemaName));

    }

}
