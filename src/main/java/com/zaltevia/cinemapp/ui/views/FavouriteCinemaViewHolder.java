/*
 * Binds one favourite-cinema row: it shows the name and keeps the FavouriteCinema as the row's
 * tag, so the click listener set on the same view can read it.
 */
package com.zaltevia.cinemapp.ui.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.FavouriteCinema;

public class FavouriteCinemaViewHolder extends RecyclerView.ViewHolder{

    private final TextView mTextCinemaName;

    private final View view;

    private FavouriteCinemaViewHolder(View itemView, View.OnClickListener onClickListener) {

        super(itemView);
        this.view = itemView;
        itemView.setOnClickListener(onClickListener);
        mTextCinemaName = itemView.findViewById(R.id.textCinemaName);

    }

    public static FavouriteCinemaViewHolder newInstance(View itemView, View.OnClickListener onClickListener) {

        return new FavouriteCinemaViewHolder(itemView, onClickListener);

    }

    public void setCinemaName(CharSequence cinemaName) {

        mTextCinemaName.setText(cinemaName);

    }

    /**
     * The tag is set on the view that carries the click listener.
     */
    public void setCinemaTag(FavouriteCinema h) {

        view.setTag(h);

    }
}
