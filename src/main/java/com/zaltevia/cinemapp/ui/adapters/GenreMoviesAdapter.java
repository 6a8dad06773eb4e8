/*
 * Shows movie poster cards built from one list of {title, id} pairs plus parallel arrays of
 * posters, titles, critic scores, IMDb scores and ids, all read at the same position.
 * setMoviesList replaces the list and arrays together and redraws. Tapping a card reads the pair
 * back from the card's tag, builds a detail intent from it and hands the intent to the callback.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.MovieUserCount;
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.ui.views.MovieGenrePosterViewHolder;

import java.util.ArrayList;

public class GenreMoviesAdapter extends RecyclerView.Adapter<MovieGenrePosterViewHolder>
        implements View.OnClickListener {

    public static final int MODE_CINEMA_MATCH = 10;
    public static final int MODE_WHATS_ON = 20;

    /**
     * Only this list's size drives getItemCount, so every array given to setMoviesList needs at
     * least as many entries as this list.
     */
    private final ArrayList<String[]> cinemaMovies = new ArrayList<>();//movie title, movie id
    private int dateShowingModifier;

    private final MovieDetailIntentAdapterCallback mMovieCallback;
    private String[] movieId;
    private String[] moviePosters;
    private String[] movieTitles;
    private String cinemaName;
    private String cinemaId;
    private String[] movieCritics;
    private String[] movieImdb;
    private RatingBar mratingBar;
    private ArrayList<MovieUserCount> userCounts;

    private int adapterMode;

    /**
     * The adapter never starts activities itself; each intent it builds goes to this callback.
     */
    public GenreMoviesAdapter(MovieDetailIntentAdapterCallback movieCallback) {

        this.mMovieCallback = movieCallback;

    }

    @Override
    public MovieGenrePosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_card_users, parent, false);

        // Passing this makes the adapter the click listener, so taps on a card arrive in onClick
        // below.
        return MovieGenrePosterViewHolder.newInstance(itemView, this);
    }

    @Override
    public void onBindViewHolder(MovieGenrePosterViewHolder holder, int position) {

        // The pair stored here is what onClick casts back to String[], so the tag must stay a
        // {title, id} array.
        holder.setClickListenerTag(cinemaMovies.get(position));

        // Each array is indexed by the list position. With 3 list entries and a 2-entry poster
        // array, binding position 2 throws ArrayIndexOutOfBoundsException.
        holder.setPosterImage(moviePosters[position]);
        holder.setMovieTitle(movieTitles[position]);
        holder.setCritics(movieCritics[position], movieImdb[position]);
        // The holder receives the movie id, not a number.
        holder.setNumberInterstedUsers(movieId[position]);

    }

    private int getUserCount(String movieId) {

        for (MovieUserCount muc : userCounts) {

            if (movieId.equals(muc.getMovieId())) {

                return muc.getUsersCount();

            }

        }

        return 0;
    }


    @Override
    public int getItemCount() {

        return cinemaMovies.size();

    }

    /**
     * The cast assumes the clicked view carries the tag set in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {

        Intent intent = buildMovieDetailIntent((String[]) v.getTag());
        mMovieCallback.onStartActivityCallback(intent);

    }

    /**
     * Index 0 of the pair becomes the title extra and index 1 becomes the id extra. The explicit
     * intent is built on the application context.
     */
    private Intent buildMovieDetailIntent(String[] movie) {

        Intent moveDetailIntent;

        moveDetailIntent = new Intent(CinemApp.getInstance(), MovieDetailActivity.class);
        moveDetailIntent.putExtra("KEY_MOVIE_TITLE", movie[0]);
        moveDetailIntent.putExtra("KEY_MOVIE_ID", movie[1]);

        return moveDetailIntent;
    }

    /**
     * Empties only the pair list, without notifying, and keeps the arrays. The view updates only
     * after the next notify.
     */
    public void clear() {

        cinemaMovies.clear();
    }


    /**
     * The arrays are kept by reference. The pair list is refilled element by element, so later
     * edits to the caller's list do not change it.
     */
    public void setMoviesList(ArrayList<String[]> movies, String givenCinemaName, String[] givenMoviePosters,
                              String[] givenMovieTitles, String[] givenMovieCritics, String[] givenMovieImdb, String[] givenMovieId) {

        moviePosters = givenMoviePosters;
        movieTitles = givenMovieTitles;
        cinemaName = givenCinemaName;
        movieId = givenMovieId;
        movieCritics = givenMovieCritics;
        movieImdb = givenMovieImdb;

        // Clearing first makes each call a full replacement, not an append.
        cinemaMovies.clear();
        cinemaMovies.addAll(movies);

        notifyDataSetChanged();
    }

}
