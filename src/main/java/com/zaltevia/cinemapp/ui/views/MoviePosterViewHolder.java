/*
 * Binds one movie poster row: its title, poster image and a people-going count. The row view is
 * tagged with its Movie for the click listener attached in the constructor. Posters load through
 * Picasso with the application context, and an empty uri shows the placeholder drawable through
 * Picasso as well.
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

public class MoviePosterViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private final ImageView mImageMoviePoster;
    private final TextView mTextMovieTitle;
    private final TextView mTextUserCount;

    private MoviePosterViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        view = itemView;
        view.setOnClickListener(listener);
        // If the layout lacks imageMoviePoster this field is null, and setPosterImage skips the
        // poster.
        mImageMoviePoster = itemView.findViewById(R.id.imageMoviePoster);
        mTextMovieTitle = itemView.findViewById(R.id.textViewMovieTitle);
        mTextUserCount = itemView.findViewById(R.id.textViewUserCount);
    }

    public static MoviePosterViewHolder newInstance(View itemView, View.OnClickListener listener) {
        return new MoviePosterViewHolder(itemView, listener);
    }

    /**
     * The click listener gets the row view and reads this Movie from its tag.
     */
    public void setClickListenerTag(Movie movie) {
        view.setTag(movie);
    }

    public void setMovieTitle(String title) {
        mTextMovieTitle.setText(title);
    }

    public void setPosterImage(String uri) {
        if (mImageMoviePoster != null) {
            // uri must be non-null, or equals throws. A non-empty uri keeps the placeholder
            // visible until the download finishes.
            if (!uri.equals("")) {
                Picasso.with(CinemApp.getInstance())
                        .load(uri)
                        .placeholder(R.drawable.movie_placeholder)
                        .fit()
                        .into(mImageMoviePoster);
            } else {
                // The placeholder also goes through Picasso, so a request still pending for a
                // recycled view is replaced instead of finishing later.
                Picasso.with(CinemApp.getInstance())
                        .load(R.drawable.movie_placeholder)
                        .fit()
                        .into(mImageMoviePoster);
            }
        }
    }

    public void setUsersAttendingCount(int usersAttendingCount) {
        String str;
        // Exactly 1 takes the singular string, and every other count, including 0, takes the
        // plural.
        if (usersAttendingCount == 1)
            str = usersAttendingCount + " " + CinemApp.getInstance().getString(R.string.movie_poster_person_going);
        else
            str = usersAttendingCount + " " + CinemApp.getInstance().getString(R.string.movie_poster_people_going);
        mTextUserCount.setText(str);
    }
}
