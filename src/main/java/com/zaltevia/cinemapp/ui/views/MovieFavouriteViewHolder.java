/*
 * Binds one favourite-movie row: its title, poster image and a people-going count. The row view is
 * tagged with its Movie so the click listener attached in the constructor can find the item.
 * Posters load through Picasso with the application context. An empty uri loads the placeholder
 * drawable itself, so the view never keeps a previous row's image.
 */
package com.zaltevia.cinemapp.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.Movie;
import com.squareup.picasso.Picasso;

public class MovieFavouriteViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private final ImageView mImageMoviePoster;
    private final TextView mTextMovieTitle;
    private final TextView mTextUserCount;

    private MovieFavouriteViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        view = itemView;
        view.setOnClickListener(listener);
        // findViewById returns null when the inflated layout lacks this id; setPosterImage checks
        // for that case.
        mImageMoviePoster = itemView.findViewById(R.id.imageMovieSecond);
        mTextMovieTitle = itemView.findViewById(R.id.textViewMovieTitle);
        mTextUserCount = itemView.findViewById(R.id.textViewUserCount);
    }

    public static MovieFavouriteViewHolder newInstance(View itemView, View.OnClickListener listener) {
        return new MovieFavouriteViewHolder(itemView, listener);
    }

    public void setClickListenerTag(Movie movie) {
        view.setTag(movie);
    }

    public void setMovieTitle(String title) {
        mTextMovieTitle.setText(title);
    }

    public void setPosterImage(String uri) {
        // When the layout has no poster view, the poster step is skipped without error.
        if (mImageMoviePoster != null) {
            // uri must be non-null, or equals throws. A non-empty uri shows the placeholder while
            // the image loads.
            if (!uri.equals("")) {
                Picasso.with(CinemApp.getInstance())
                        .load(uri)
                        .placeholder(R.drawable.movie_placeholder)
                        .fit()
                        .into(mImageMoviePoster);
            } else {
                // Loading the placeholder through Picasso, rather than setting it directly,
                // replaces any pending request still bound to this view.
                Picasso.with(CinemApp.getInstance())
                        .load(R.drawable.movie_placeholder)
                        .fit()
                        .into(mImageMoviePoster);
            }
        }
    }

    public void setUsersAttendingCount(int usersAttendingCount) {
        String str;
        // Only a count of exactly 1 uses the singular string. Both 0 and 2 take the plural, giving
        // for example "0 " followed by the plural text.
        if (usersAttendingCount == 1)
            str = usersAttendingCount + " " + CinemApp.getInstance().getString(R.string.movie_poster_person_going);
        else
            str = usersAttendingCount + " " + CinemApp.getInstance().getString(R.string.movie_poster_people_going);
        mTextUserCount.setText(str);
    }
}
