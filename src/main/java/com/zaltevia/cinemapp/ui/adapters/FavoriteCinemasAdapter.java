/*
 * Shows one cinema's movies for one day as poster cards, each with a title and a count of users
 * attending. All data arrives through setCinemaInfo. The poster and title arrays are read by row
 * position, so they must line up with the movie list. A tap builds a MovieDetailActivity intent
 * for the tagged Movie and passes it to the callback. The intent carries a detail tab index chosen
 * by adapterMode.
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
import com.zaltevia.cinemapp.model.MovieUserCount;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.ui.views.MoviePosterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCinemasAdapter extends RecyclerView.Adapter<MoviePosterViewHolder> implements View.OnClickListener {
    /**
     * Any mode other than MODE_WHATS_ON, including this one, opens the detail screen on tab 0.
     */
    public static final int MODE_CINEMA_MATCH   = 10;
    public static final int MODE_WHATS_ON       = 20;     // opens the movie detail on its second tab
    private final MovieDetailIntentAdapterCallback mMovieCallback;
    /**
     * This one list is emptied and refilled rather than replaced. It starts empty, so no bind can
     * read the null arrays or counts before setCinemaInfo runs.
     */
    private final ArrayList<Movie> cinemaMovies = new ArrayList<>();

    private String cinemaId;
    private String[] moviePosters;
    private String[] movieTitles;
    private String cinemaName;

    private int dateShowingModifier;
    private int adapterMode;

    private ArrayList<MovieUserCount> userCounts;

    public FavoriteCinemasAdapter(MovieDetailIntentAdapterCallback mCallback) {
        this.mMovieCallback = mCallback;
    }

    /**
     * Replaces all state in one call. The movies are copied into cinemaMovies, while the posters,
     * titles and userCounts are kept by reference. notifyDataSetChanged then rebinds every row.
     */
    public void setCinemaInfo(ArrayList<Movie> movies, String cinemaId,
                              int dateShowing, String[] moviePosters, String[] movieTitles, int adapterMode,
                              String cineName, ArrayList<MovieUserCount> userCounts) {
        this.cinemaId = cinemaId;
        this.dateShowingModifier = dateShowing;
        this.moviePosters = moviePosters;
        this.movieTitles = movieTitles;
        this.adapterMode = adapterMode;
        this.cinemaName = cineName;
        this.userCounts = userCounts;

        cinemaMovies.clear();
        cinemaMovies.addAll(movies);
        notifyDataSetChanged();
    }

    /**
     * The infos of the given movies, in their order: a cinema lists every movie it plays, in an order
     * of its own, while its day's schedule holds only the movies shown that day.
     */
    public static List<MovieInfo> inOrderOf(List<Movie> movies, List<MovieInfo> moviesInfo) {
        // Each movie takes the first info with the same ID, and movies without one are skipped.
        // With movies [A, B, C] and infos [C, A], the result is [A, C], which is shorter than the
        // movie list.
        List<MovieInfo> ordered = new ArrayList<>();
        for (Movie movie : movies) {
            for (MovieInfo info : moviesInfo) {
                if (info.getMovieId().equals(movie.getMovieId())) {
                    ordered.add(info);
                    break;
                }
            }
        }
        return ordered;
    }

    @NonNull
    @Override
    public MoviePosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MoviePosterViewHolder.newInstance(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_movie_card_users, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull MoviePosterViewHolder holder, int position) {
        Movie movie = cinemaMovies.get(position);
        holder.setClickListenerTag(movie);
        // Index by position: moviePosters and movieTitles need at least as many entries as
        // cinemaMovies.
        holder.setPosterImage(moviePosters[position]);
        holder.setMovieTitle(movieTitles[position]);
        holder.setUsersAttendingCount(getUserCount(movie.getMovieId()));
    }

    /**
     * The count comes from the first MovieUserCount with a matching ID, or 0 if there is none.
     */
    private int getUserCount(String movieId) {
        for (MovieUserCount count : userCounts) {
            if (movieId.equals(count.getMovieId())) return count.getUsersCount();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return cinemaMovies.size();
    }

    @Override
    public void onClick(View v) {
        Movie movie = (Movie) v.getTag();
        Intent intentMovieDetail = buildMovieDetailIntent(movie);
        mMovieCallback.onStartActivityCallback(intentMovieDetail);
    }

    private Intent buildMovieDetailIntent(Movie movie){
        Intent intentMovieDetail = new Intent(CinemApp.getInstance(), MovieDetailActivity.class);
        intentMovieDetail.putExtra("KEY_CINEMA_NAME", cinemaName);
        intentMovieDetail.putExtra("KEY_MOVIE_TITLE", movie.getLocalName());
        intentMovieDetail.putExtra("KEY_MOVIE_ID", movie.getMovieId());
        intentMovieDetail.putExtra("KEY_MOVIE_RATING", movie.getMovieRating());
        intentMovieDetail.putExtra("KEY_CINEMA_ID", cinemaId);
        intentMovieDetail.putExtra("KEY_DATE_SHOWING", dateShowingModifier);
        // MODE_WHATS_ON sets tab index 1.
        if (adapterMode == MODE_WHATS_ON)
            intentMovieDetail.putExtra("KEY_MOVIE_DETAIL_TAB", 1);
        else
            intentMovieDetail.putExtra("KEY_MOVIE_DETAIL_TAB", 0);
        return intentMovieDetail;
    }

    /**
     * Only the movie list is emptied. The cinema fields, arrays and counts stay until the next
     * setCinemaInfo.
     */
    public void clear() {
        cinemaMovies.clear();
        notifyDataSetChanged();
    }
}
