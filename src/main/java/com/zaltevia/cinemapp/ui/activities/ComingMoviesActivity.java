/*
 * Shows a two-column grid of movie posters, filled either from a text search or from the coming
 * releases for the signed-in user's country. onCreate picks the source from the launching intent
 * and sends one request. A success goes to setMoviesAdapter, which orders the list and installs
 * RecyclerAdapter; a failure hides the grid and shows the no-results text. Each cell loads its
 * poster through Picasso, tints its title strip from the poster's palette, and opens
 * MovieDetailActivity when tapped. The searchIntent flag is set before any request is sent, and it
 * is read again when a response arrives to choose the sort order.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.api.ApiRequests;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.utils.PaletteTransformation;
import com.zaltevia.cinemapp.utils.Utils;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity displays list of all upcoming movies
 *
 */
public class ComingMoviesActivity extends BaseActivity {
    private AdView adView;
    /**
     * True when the activity was launched with ACTION_SEARCH; it decides both the data source in
     * onCreate and the sort order in setMoviesAdapter.
     */
    private boolean searchIntent;
    private ProgressBar progressBar;
    private InterstitialAd mInterstitialAd;
    private TextView textNoResults;
    private RecyclerView recyclerView;
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comingmovie);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_coming_movies);
        searchIntent = Intent.ACTION_SEARCH.equals(getIntent().getAction());
        if (searchIntent) {
            // The title becomes the search label followed by the lowercased query, so a query of
            // "Dune" shows as the label plus "dune".
            setTitle(getString(R.string.movies_search_for) + " " + getSearchQuery(getIntent()));
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerViewMovies);
        // Two posters per row; fixed size tells RecyclerView that its own size does not change
        // with the adapter contents.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        textNoResults = findViewById(R.id.layoutNoResults);
        progressBar = findViewById(R.id.progressBarLoadingData);

        if (searchIntent) {
            // Search results skip the date window and the country lookup; on failure the
            // no-results text keeps its layout default, unlike the coming-movies branches below.
            ApiRequests.searchMovies(getSearchQuery(getIntent()), new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
                @Override
                public void onResponse(ArrayList<MovieInfo> movies) {
                    setMoviesAdapter(movies);
                }

                @Override
                public void onFailure(String message) {
                    textNoResults.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a signed-in user no request is sent, so the grid is never filled.
            if (CinemApp.getInstance().getUser_2() != null) {
                User user = CinemApp.getInstance().getUser_2();
                Calendar todayDate = Calendar.getInstance();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

                // The window starts two days ahead and ends 13 days after that, both as yyyyMMdd:
                // from day D this asks for releases from D+2 to D+15. The same Calendar is moved
                // twice, so the second add builds on the first.
                todayDate.add(Calendar.DATE, 2);
                String startDate = dateFormat.format(todayDate.getTime());

                todayDate.add(Calendar.DATE, 13);
                String endDate = dateFormat.format(todayDate.getTime());

                String countryCode = Utils.getCountryCode(user.getLocation_lat(), user.getLocation_lon());
                boolean isItaly = countryCode.equals("IT");

                // Countries other than "IT" query by the country's web name, passed as both
                // country arguments together with the date window; "IT" uses a separate request
                // that takes no dates.
                if(!user.getCountry().equals("IT")) {
                    String country = PrefUtils.getCountryWWWName(user.getCountry());
                    ApiRequests.getComingMovies(startDate, endDate, country, country, new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
                        @Override
                        public void onResponse(ArrayList<MovieInfo> movies) {
                            setMoviesAdapter(movies);
                        }

                        @Override
                        public void onFailure(String message) {
                            textNoResults.setText(R.string.no_movies_showing_nearby);
                            textNoResults.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }else{
                    ApiRequests.getComingMoviesIT(new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
                        @Override
                        public void onResponse(ArrayList<MovieInfo> movies) {
                            setMoviesAdapter(movies);
                        }

                        @Override
                        public void onFailure(String message) {
                            textNoResults.setText(R.string.no_movies_showing_nearby);
                            textNoResults.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }
    }

    /**
     * Returns the search text lowercased with the default locale, or an empty string when the
     * intent is not a search.
     */
    private String getSearchQuery(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            return intent.getStringExtra(SearchManager.QUERY).toLowerCase();
        }
        return "";
    }

    /**
     * Called from the response listeners. For coming movies it sorts the list in place; for
     * searches it replaces the list with a date-sorted copy. It then installs a fresh adapter and
     * hides the spinner. An empty list still gets an adapter, and the no-results text is not
     * shown.
     */
    private void setMoviesAdapter(ArrayList<MovieInfo> movies) {
        if (!searchIntent) {
            Collections.sort(movies, new MovieAlphabeticalComparator());
        } else {
            movies = sortMoviesWithReleaseDates(movies);
        }
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(movies);
        recyclerView.setAdapter(recyclerAdapter);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Splitting by whether a release date is present keeps null dates out of the comparator. Dated
     * movies are sorted newest first, and undated ones follow in their original order in the
     * returned new list.
     */
    private ArrayList<MovieInfo> sortMoviesWithReleaseDates(ArrayList<MovieInfo> moviesList) {
        ArrayList<MovieInfo> moviesWithDates = new ArrayList<>();
        ArrayList<MovieInfo> moviesWithoutDates = new ArrayList<>();

        // movies without a release date are kept apart and appended after the sorted ones
        for (MovieInfo movie : moviesList) {
            if (movie.getReleaseDate() == null) {
                moviesWithoutDates.add(movie);
            } else {
                moviesWithDates.add(movie);
            }
        }

        Collections.sort(moviesWithDates, new Comparator<MovieInfo>() {
            @Override
            public int compare(MovieInfo movie1, MovieInfo movie2) {

                // Returning 1 when movie1 is earlier puts later dates first: dates d1 < d2 < d3
                // come out as d3, d2, d1.
                if (movie1.getReleaseDate().before(movie2.getReleaseDate())) {
                    return 1;
                } else if (movie1.getReleaseDate().after(movie2.getReleaseDate())) {
                    return -1;
                } else
                    return 0;
            }
        });
        moviesWithDates.addAll(moviesWithoutDates);
        return moviesWithDates;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackButton();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes through both the default back handling and handleBackButton.
        super.onBackPressed();
        handleBackButton();
    }

    private void handleBackButton() {

        finish();

    }


    /**
     * Orders by local name ignoring case, so "alien" sorts before "Batman"; it is used only for
     * the coming-movies list.
     */
    static class MovieAlphabeticalComparator implements Comparator<MovieInfo> {
        @Override
        public int compare(MovieInfo o1, MovieInfo o2) {
            return o1.getLocalName().compareToIgnoreCase(o2.getLocalName());
        }
    }

    /**
     * Binds MovieInfo entries to poster cards. It keeps the list reference it was given, so the
     * adapter and the sorted list from setMoviesAdapter are one instance.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private static final int CONTENT_TYPE = 1;
        private static final int AD_TYPE = 5;

        private final ArrayList<MovieInfo> movies;
        RecyclerAdapter(ArrayList<MovieInfo> movieList) {
            movies = movieList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movies_layout_poster, viewGroup, false);
                return new ViewHolder(view);
        }

        /**
         * Positions 0, 5, 10 and every other multiple of five report AD_TYPE, and the rest report
         * CONTENT_TYPE. onCreateViewHolder inflates the same poster layout for either type, so
         * every position binds as a movie.
         */
        @Override
        public int getItemViewType(int position) {
            if((position%5) == 0){
                return AD_TYPE;
            }else{
                return CONTENT_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder creates only this ViewHolder type.
            ViewHolder holder = (ViewHolder) viewHolder;
            String moviePoster = movies.get(position).getMoviePoster();
            // A movie id containing "-" gets no poster load and shows the default look.
            if(movies.get(position).getMovieId().contains("-")) {
                // Cancelling any pending load keeps an earlier Picasso request from filling this
                // recycled view after the default poster is set.
                Picasso.with(holder.mImageView.getContext()).cancelRequest(holder.mImageView);
                setDefaultColour(holder, position);
                return;
            }
            if (!moviePoster.equals("")) {
                // With a poster URL, the title strip stays hidden until the load callback sets its
                // text and colour.
                holder.mLayoutInfoBackground.setVisibility(View.INVISIBLE);

                // The palette is read back from the loaded bitmap in onSuccess through
                // PaletteTransformation.getPalette, and the placeholder shows while loading.
                Picasso.with(holder.mLayoutInfoBackground.getContext()).load(moviePoster).fit().noFade()
                        .placeholder(CinemApp.getInstance().getResources().getDrawable(R.drawable.movie_placeholder))
                        .transform(PaletteTransformation.instance())
                        .into(holder.mImageView, new Callback() {
                            @Override
                            public void onSuccess() {

                                Bitmap bitmap = ((BitmapDrawable) holder.mImageView.getDrawable()).getBitmap();
                                Palette palette = PaletteTransformation.getPalette(bitmap);
                                // The callback runs after binding, so the holder's current adapter
                                // position is read again. NO_POSITION means it is no longer bound
                                // and nothing is changed, and the title uses the current position
                                // rather than the bind-time one.
                                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    if (palette != null) {
                                        holder.mLayoutInfoBackground.setVisibility(View.VISIBLE);
                                        holder.mTextTitle.setText(movies.get(holder.getAdapterPosition()).getLocalName());
                                        // Without a dark muted swatch, the strip keeps whatever
                                        // background it already had.
                                        if (palette.getDarkMutedSwatch() != null) {
                                            holder.mLayoutInfoBackground.setBackgroundColor(palette.getDarkMutedSwatch().getRgb());
                                        }
                                    } else {
                                        setDefaultColour(holder, holder.getAdapterPosition());
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                // A failed load falls back to the default card unless the holder
                                // is no longer bound.
                                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    setDefaultColour(holder, holder.getAdapterPosition());
                                }
                            }
                        });
            } else {
                Picasso.with(holder.mImageView.getContext()).cancelRequest(holder.mImageView);
                setDefaultColour(holder, position);
            }
        }

        /**
         * Restores the unloaded look: title, dark card background, visible strip and placeholder
         * image. position must be a valid index into movies.
         */
        private void setDefaultColour(ViewHolder holder, int position) {
            holder.mTextTitle.setText(movies.get(position).getLocalName());
            holder.mLayoutInfoBackground.setBackgroundColor(ContextCompat.getColor(ComingMoviesActivity.this, R.color.cardview_dark_background));
            holder.mLayoutInfoBackground.setVisibility(View.VISIBLE);
            holder.mImageView.setImageResource(R.drawable.movie_placeholder);

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return movies == null ? 0 : movies.size();
        }


        /**
         * A tap anywhere on the card opens the detail screen.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final View view;
            private final TextView mTextTitle;
            private final ImageView mImageView;
            private final LinearLayout mLayoutInfoBackground;

            ViewHolder(View view) {
                super(view);
                this.view = view;
                mTextTitle = view.findViewById(R.id.textViewMovieTitle);
                mImageView = view.findViewById(R.id.imageMoviePoster);
                mLayoutInfoBackground = view.findViewById(R.id.movieCardLayoutBackground);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Looks up the movie by the holder's adapter position at click time and passes its
                // local name and id as KEY_MOVIE_TITLE and KEY_MOVIE_ID.
                Intent detailIntent = new Intent(ComingMoviesActivity.this, MovieDetailActivity.class);
                detailIntent.putExtra("KEY_MOVIE_TITLE", movies.get(getAdapterPosition()).getLocalName());
                detailIntent.putExtra("KEY_MOVIE_ID", movies.get(getAdapterPosition()).getMovieId());
                startActivity(detailIntent);
            }
        }
    }
}
