/*
 * Shows movies grouped by genre as a vertical list of headed rows, each holding a horizontal list
 * of that genre's movies. newInstance walks the movies in order and starts a new group whenever
 * the genre string changes, so only neighbouring movies with the same genre share a row. Each
 * group is packed into one string, with fields joined by "£" and each movie ended by "¬".
 * onBindViewHolder splits a row's string again and passes arrays built from its columns to a
 * GenreMoviesAdapter, whose clicks reach startActivity through the row holder.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.Cinema;
import com.zaltevia.cinemapp.model.api.CinemaIT;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.adapters.GenreMoviesAdapter;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieGenreFragment extends androidx.fragment.app.Fragment {

    /**
     * Parallel lists: movieList entry i holds the packed movies for the header at genreList entry
     * i.
     */
    private ArrayList<String> genreList = new ArrayList<>();
    private ArrayList<String> movieList = new ArrayList<>();
    /**
     * Static, so every instance shares it; it holds the size of the list last passed to
     * newInstance.
     */
    private static int movieSize;
    private HashMap<String, Object> moviesInfoMap;
    private HashMap<String, Object> moviesMap;
    private TextView textNoShowtime;
    private int dateShowingModifier;


    /**
     * Each movie's genre object and genre string must be non-null and non-empty, since
     * substring(0, 1) is taken. E.g. genres drama, drama, comedy give headers "Drama" and
     * "Comedy", with the first group holding two movies.
     */
    public static MovieGenreFragment newInstance(ArrayList<MovieInfo> movies) {
        MovieGenreFragment fragment = new MovieGenreFragment();
        Bundle args = new Bundle();

        movieSize = movies.size();

        ArrayList<String> genreList = new ArrayList<>();
        ArrayList<String> movieList = new ArrayList<>();

        String movieTemp = "";
        String genreTemp = "";

        for (int i = 0; i < movieSize; i++) {

            if (!genreTemp.equals(movies.get(i).getGenreObject().getGenres())) {
                // The first movie has no finished group to store yet; each later genre change
                // stores the group before starting the next one.
                if (i > 0) {
                    movieList.add(movieTemp);
                    movieTemp = "";
                }

                genreTemp = movies.get(i).getGenreObject().getGenres();
                // Only the first character is upper-cased, e.g. "drama" becomes "Drama".
                genreList.add(genreTemp.substring(0, 1).toUpperCase() + movies.get(i).getGenreObject().getGenres().substring(1));
            }

            // Field order is 0 title, 1 id, 2 poster, 3 stars, 4 IMDb code. String concatenation
            // turns null values into "null", which is why getMovieCritics compares against "null".
            movieTemp += movies.get(i).getLocalName() + "£" + movies.get(i).getMovieId() + "£" +
                    movies.get(i).getMoviePoster() + "£" + movies.get(i).getStars() + "£" + movies.get(i).getImdbMovieCode() + "¬";
        }

        // Stores the last group, which the loop never stores. With an empty input this adds one
        // empty string while genreList stays empty.
        movieList.add(movieTemp);
        args.putStringArrayList("GENRE_LIST", genreList);
        args.putStringArrayList("MOVIE_LIST", movieList);

        fragment.setArguments(args);
        return fragment;
    }

    public MovieGenreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two parallel lists written by newInstance; the arguments must have been set
        // through it.
        genreList = getArguments().getStringArrayList("GENRE_LIST");
        movieList = getArguments().getStringArrayList("MOVIE_LIST");

        if(CinemApp.getInstance().getUser_2()==null){
            Utils.print("User reference null!!");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favorite_cinemas, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerViewMain);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerViewAdapter mAdapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(mAdapter);

        final int MovieSize = getArguments().getStringArrayList("GENRE_LIST").size();
        return layout;
    }

    /**
     * Returns column 2 of each movie, or the text "null" for rows with fewer than three fields. An
     * empty group string splits into [""] and so gets "null".
     */
    private String[] getMoviePosters(ArrayList<String[]> movies) {
        String[] cinemaPosters = new String[movies.size()];

        for (int i = 0; i < movies.size(); i++) {
            Log.i("Filling Posters", movies.get(i)[0].toString());
            if ((movies.get(i)).length < 3)
                cinemaPosters[i] = "null";
            else
                cinemaPosters[i] = (movies.get(i)[2]);

        }
        return cinemaPosters;
    }

    /**
     * Column 0 of each row; rows always have at least one element, because split returns the whole
     * string when no "£" is found.
     */
    private String[] getMovieLocalTitles(ArrayList<String[]> movies) {
        String[] cinemaMovies = new String[movies.size()];
        for (int i = 0; i < movies.size(); i++) {
            cinemaMovies[i] = (movies.get(i)[0]);
        }
        return cinemaMovies;
    }


    /**
     * Copies column j, leaving null where the value is the text "null" or where the row is too
     * short, since the index exception is caught. E.g. row Up£42£p.jpg£null£123 gives null for j =
     * 3 and "123" for j = 4.
     */
    private String[] getMovieCritics(ArrayList<String[]> movies, int j) {
        String[] cinemaIndex = new String[movies.size()];

        for (int i = 0; i < movies.size(); i++) {
            try {
                if (!(movies.get(i)[j]).equals("null"))
                    cinemaIndex[i] = (movies.get(i)[j]);
            } catch (Exception e) {
            }
        }
        return cinemaIndex;
    }


    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ListItemViewHolder> {

        @NotNull
        @Override
        public ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            RelativeLayout layoutView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_movies_showing, parent, false);

            return new ListItemViewHolder(layoutView);
        }

        public void onBindViewHolder(@NonNull ListItemViewHolder viewHoldes, final int position) {

            String header = genreList.get(position);
            ArrayList<String[]> movieInfo = new ArrayList<>();

            // A group like A£1£p£3£9¬B£2£q£null£8¬ splits on "¬" into two movies, because split
            // drops the trailing empty piece, and then each movie splits on "£" into five fields.
            String[] movieTemp = (movieList.get(position)).toString().split("¬");

            for (int j = 0; j < movieTemp.length; j++)
                movieInfo.add(movieTemp[j].toString().split("£"));

            // Rows headed "No genre information" are shown with no title or movies.
            if (genreList.get(position) != null && !genreList.get(position).equals("No genre information")) {

                // The inner adapter is cleared in both branches because holders, and their
                // GenreMoviesAdapter, are reused for other rows.
                viewHoldes.genreMoviesAdapter.clear();
                viewHoldes.recyclerView.setVisibility(View.VISIBLE);
                viewHoldes.textCinemaTitle.setText(header);
                viewHoldes.layoutEmpty.setVisibility(View.GONE);
                viewHoldes.progressBar.setVisibility(View.GONE);

                // The three getMovieCritics calls pass columns 3 (stars), 4 (IMDb code) and 1
                // (id).
                viewHoldes.genreMoviesAdapter.setMoviesList(movieInfo, header,
                        getMoviePosters(movieInfo), getMovieLocalTitles(movieInfo), getMovieCritics(movieInfo, 3), getMovieCritics(movieInfo, 4), getMovieCritics(movieInfo, 1));

            } else {
                viewHoldes.genreMoviesAdapter.clear();
                viewHoldes.recyclerView.setVisibility(View.GONE);
                viewHoldes.textCinemaTitle.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from genreList, so movieList must have at least as many entries.
            return genreList.size();
        }

        /**
         * Each holder builds its horizontal RecyclerView and GenreMoviesAdapter once and passes
         * itself to the adapter as the callback for starting activities.
         */
        public final class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MovieDetailIntentAdapterCallback {
            final RecyclerView recyclerView;
            final TextView textCinemaTitle;
            final RelativeLayout layoutCinemaTitle;
            final ProgressBar progressBar;
            final LinearLayout layoutEmpty;
            final GenreMoviesAdapter genreMoviesAdapter;

            ListItemViewHolder(View v) {
                super(v);
                recyclerView = v.findViewById(R.id.recyclerViewHorizontal);
                textCinemaTitle = v.findViewById(R.id.textViewCinemaTitle);
                layoutCinemaTitle = v.findViewById(R.id.layoutCinemaTitle);
                progressBar = v.findViewById(R.id.progressBarLoadingData);
                layoutEmpty = v.findViewById(R.id.layoutNothingShowing);

                genreMoviesAdapter = new GenreMoviesAdapter(this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(genreMoviesAdapter);

            }

            @Override
            public void onStartActivityCallback(final Intent intent) {
                // The intent built by GenreMoviesAdapter is launched from this fragment.
                startActivity(intent);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * True only when the response, its theaters and its house are all non-null.
     */
    private boolean validResponse(Cinema jsonResponse) {
        return jsonResponse != null && jsonResponse.getTheaters() != null && jsonResponse.getTheaters().getHouse() != null;
    }

    /**
     * The same check for the Italian response, with the theaters reached through
     * getContentMovieStream().
     */
    private boolean validResponseIT(CinemaIT jsonResponse) {
        return jsonResponse != null && jsonResponse.getContentMovieStream().getTheaters() != null && jsonResponse.getContentMovieStream().getTheaters().getHouse() != null;
    }
}
