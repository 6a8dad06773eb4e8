/*
 * Binds a list of MovieInfo to card views showing poster, title and a release-timing label, and
 * opens the detail or match screen on a tap. Each bound item view is tagged with its adapter
 * position, and the click handlers read that tag back to find the movie in the current list.
 * setMovies refreshes every item, which keeps the tags in step with the list. Posters load through
 * Picasso, with a placeholder drawable as fallback.
 */
package com.zaltevia.cinemapp.ui.views.movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity;
import com.zaltevia.cinemapp.ui.activities.MovieMatchActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

class MovieRecycleViewAdapter extends RecyclerView.Adapter<MovieRecycleViewAdapter.MovieViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setMovies; each setMovies replaces the
     * reference without copying.
     */
    private List<MovieInfo> movies;

    class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mImageMoviePoster;
        private final TextView mTextMovieTitle;
        private final TextView textDays;
        private final TextView textMovieMatch;

        MovieViewHolder(View itemView) {
            super(itemView);
            // Taps anywhere on the card go to this holder's onClick.
            itemView.setOnClickListener(this);
            mImageMoviePoster = itemView.findViewById(R.id.imageMoviePoster);
            mTextMovieTitle = itemView.findViewById(R.id.textViewMovieTitle);
            textDays = itemView.findViewById(R.id.text_days);
            textMovieMatch = itemView.findViewById(R.id.textMovieMatch);
            // The match label exists only in layouts that include it, so a missing view is allowed
            // and gets no listener.
            if (textMovieMatch != null) {
                textMovieMatch.setText(R.string.movie_match);
                textMovieMatch.setTag(itemView.getTag());
                textMovieMatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time from the tag set in onBindViewHolder,
                        // so it follows each rebind as the holder is reused.
                        int position = (int) itemView.getTag();
                        MovieInfo movieInfo = movies.get(position);
                        Intent movieMatchIntent = new Intent(v.getContext(), MovieMatchActivity.class);
                        movieMatchIntent.putExtra("KEY_MOVIE_ID", movieInfo.getMovieId());
                        movieMatchIntent.putExtra("KEY_MOVIE_TITLE", movieInfo.getLocalName());
                        v.getContext().startActivity(movieMatchIntent);
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            MovieInfo movieInfo = movies.get(position);
            // Movies whose id contains a hyphen are not opened; tapping them does nothing.
            if (movieInfo.getMovieId().contains("-")) {
                return;
            }
            Intent movieIntent = new Intent(CinemApp.getInstance(), MovieDetailActivity.class);
            movieIntent.putExtra("KEY_MOVIE_TITLE", movieInfo.getLocalName());
            movieIntent.putExtra("KEY_MOVIE_ID", movieInfo.getMovieId());
            movieIntent.putExtra("KEY_MOVIE_RATING", movieInfo.getRating());
            view.getContext().startActivity(movieIntent);
        }

        void setMovieTitle(String title) {
            mTextMovieTitle.setText(title);
        }

        void setPosterImage(String posterImageURL) {

            if (mImageMoviePoster != null) {
                // An empty URL loads the placeholder drawable directly; the URL must not be null,
                // since equals is called on it.
                if (!posterImageURL.equals("")) {
                    // The placeholder shows while the poster downloads, and fit scales the image
                    // to the view's measured size.
                    Picasso.with(CinemApp.getInstance())
                            .load(posterImageURL)
                            .placeholder(R.drawable.movie_placeholder)
                            .fit()
                            .into(mImageMoviePoster);

                } else {
                    Picasso.with(CinemApp.getInstance())
                            .load(R.drawable.movie_placeholder)
                            .fit()
                            .into(mImageMoviePoster);
                }
            }
        }

        void setAge(String days) {
            textDays.setText(days);
        }

    }

    public MovieRecycleViewAdapter() {

        movies = new ArrayList<>();
    }

    /**
     * Whole days from start to end, truncated toward zero and negative when end is earlier. For
     * example, end 36 hours after start gives 1, and 36 hours before gives -1.
     */
    private static long daysBetween(Calendar startDate, Calendar endDate) {
        long end = endDate.getTimeInMillis();
        long start = startDate.getTimeInMillis();
        return TimeUnit.MILLISECONDS.toDays(end - start);
    }

    public void setMovies(List<MovieInfo> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_movie_card_whats_on, viewGroup, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder movieViewHolder, int position) {

        MovieInfo movie = movies.get(position);
        // The tag lets both click handlers find this movie's index in the list.
        movieViewHolder.itemView.setTag(position);
        movieViewHolder.setPosterImage(movie.getMoviePoster());
        movieViewHolder.setMovieTitle(movie.getLocalName());
        movieViewHolder.setAge(getDaysBetweenText(movie));
    }

    private String getDaysBetweenText(MovieInfo movie) {

        long days = 0;
        if(CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            // Counting from now to the release date makes a future release positive and a past one
            // negative.
            days = daysBetween(Calendar.getInstance(), movie.getReleaseDateIT());
        } else {
            days = daysBetween(Calendar.getInstance(), movie.getReleaseDateIT());
        }

        // Because daysBetween truncates, a release less than a full day ahead or behind also gives
        // 0, so it counts as today.
        if (days == 0) { // Movie releases today
            return CinemApp.getInstance().getString(R.string.today);
        }

        // Any future release gives the same preview label, whatever the number of days.
        if (days > 0) { // Movie releases in the coming days
            return CinemApp.getInstance().getString(R.string.movie_release_date_preview);
        } else {
            // For example, -3 becomes 3 and gives "3 " followed by the plural form the resources
            // choose for a quantity of 3.
            days = Math.abs(days);   // Movie released n days ago
            return days + " " + CinemApp.getInstance().getResources().getQuantityString(R.plurals.days, (int)days);
        }

    }

    @Override
    public int getItemCount() {
        return movies.size();
    }
}
