/*
 * Shows the movies playing at one cinema on one day as cards with a title, a rating, a poster and
 * showtimes, and turns a tap on a card into a movie-detail intent. Each card is tagged with its
 * Movie when bound, and onClick reads that tag back to build the intent. The poster source depends
 * on the current user's country: for "IT" the last photo of the matching MovieInfo is used, and
 * otherwise the movie ID is passed instead. The built intent goes to the callback, which is left
 * to launch it.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.ui.views.CinemaInfoMovieViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CinemaInfoAdapter extends RecyclerView.Adapter<CinemaInfoMovieViewHolder> implements View.OnClickListener {

    private final MovieDetailIntentAdapterCallback mCallback;
    private final ArrayList<Movie> moviesShowing;
    private final List<MovieInfo> movieInfos;
    private final String cinemaId;
    private final int dateShowing;
    private final String cinemaName;


    /**
     * The lists are kept by reference, not copied, so the caller's lists are the ones read on
     * every bind.
     */
    public CinemaInfoAdapter(MovieDetailIntentAdapterCallback callback, String cinemaId, int dateShowing,
                             ArrayList<Movie> movies, String cinemaName, List<MovieInfo> movieInfos) {
        this.moviesShowing = movies;
        this.movieInfos = movieInfos;
        this.cinemaId = cinemaId;
        this.dateShowing = dateShowing;
        this.mCallback = callback;
        this.cinemaName = cinemaName;
    }

    @NonNull
    @Override
    public CinemaInfoMovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_detail_card, parent, false);
        // The holder gets this adapter as its click listener, so taps on a card arrive in onClick
        // below.
        return new CinemaInfoMovieViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull CinemaInfoMovieViewHolder holder, int position) {
        Movie movie = moviesShowing.get(position);
        // onClick casts the clicked view's tag to Movie, so this tag is what a tap later passes
        // on.
        holder.setTag(movie);
        holder.setMovieTitle(movie.getLocalName());
        holder.setMovieRating(movie.getMovieRating());
        if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            int posMovie = getPositionMovie(movieInfos, movie.getMovieId());
            // 9999 means the movie has no entry in movieInfos
            // An "IT" movie with no MovieInfo entry or an empty photo array falls back to the
            // movie ID, so a recycled row never keeps an earlier poster.
            if (posMovie != 9999 && movieInfos.get(posMovie).getMoviePhotos().length != 0) {
                // The last photo in the array is the one shown; with three photos, index 2 is
                // used.
                holder.setMoviePoster(movieInfos.get(posMovie).getMoviePhotos()[movieInfos.get(posMovie).getMoviePhotos().length - 1]);
            } else {
                holder.setMoviePoster(movie.getMovieId());
            }
        } else {
            holder.setMoviePoster(movie.getMovieId());
        }


        holder.setShowtimes(movie.getShowtimesStringArray());
    }



    /**
     * This is a linear search that returns the index of the first MovieInfo whose ID matches. It
     * runs once per bind, so the cost grows with the size of movieInfos.
     */
    private int getPositionMovie(List<MovieInfo> mMovieInfo, String MovieId) {
        for (int i = 0; i < mMovieInfo.size(); i++) {
            if (mMovieInfo.get(i).getMovieId().equals(MovieId)) {
                return i;
            }
        }
        return 9999;
    }

    @Override
    public int getItemCount() {
        return moviesShowing.size();
    }

    @Override
    public void onClick(View v) {
        Movie movie = (Movie) v.getTag();
        Intent intent = buildMovieIntent(movie);
        // A hyphenated movie ID yields null, and the tap is then dropped.
        if (intent != null) mCallback.onStartActivityCallback(intent);
    }

    private Intent buildMovieIntent(Movie movie) {
        // Movie IDs containing a hyphen produce no intent, and the callback is not called.
        if (movie.getMovieId().contains("-")) return null;
        // The application context from CinemApp is used, so the intent does not depend on any
        // Activity. The cinema name and ID and the int date offset go out together with the
        // movie's own fields.
        Intent intentMovieDetail = new Intent(CinemApp.getInstance(), MovieDetailActivity.class);
        intentMovieDetail.putExtra("KEY_CINEMA_NAME", cinemaName);
        intentMovieDetail.putExtra("KEY_MOVIE_TITLE", movie.getLocalName());
        intentMovieDetail.putExtra("KEY_MOVIE_ID", movie.getMovieId());
        intentMovieDetail.putExtra("KEY_MOVIE_RATING", movie.getMovieRating());
        intentMovieDetail.putExtra("KEY_CINEMA_ID", cinemaId);
        intentMovieDetail.putExtra("KEY_DATE_SHOWING", dateShowing);
        return intentMovieDetail;
    }
}
