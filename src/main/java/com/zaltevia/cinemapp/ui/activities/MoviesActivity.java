/*
 * Lists movies in a two-column grid, either the results of a search intent or the movies showing
 * near the current user, and opens a detail screen when a card is tapped. onCreate picks the mode
 * from the intent action, cleans the query and starts the matching ApiRequests call. Both success
 * callbacks end in setMoviesAdapter, which sorts the list and hands it to RecyclerAdapter. In the
 * free version a web view shows a banner whose HTML is read once from Firebase according to the
 * user's country, and the adapter toggles that web view while binding the first rows. Posters load
 * through Picasso, and each card's info strip takes its colour from the poster's palette or falls
 * back to a default look.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MoviesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView textNoResults;
    private WebView webView;
    private InterstitialAd mInterstitialAd;

    /**
     * True when the activity was started with ACTION_SEARCH. It is kept in a field because
     * setMoviesAdapter reads it later, from inside the API callback, to choose the sort order.
     */
    private boolean searchIntent;
    /**
     * Banner HTML read from the database. It is stored through the public setters and then loaded
     * into the web view.
     */
    private String strAmazonHtmlFrameUK;
    private String strAmazonHtmlFrameIT;

    /**
     * Reverse-geocodes a point to a country code using the app's locale, asking for at most one
     * address. If the lookup throws IOException or finds nothing, the method returns the literal
     * "no country" instead of null, so callers can compare strings without a null check.
     */
    public static String getCountryCode(double lat, double lng) {
        Geocoder gcd = new Geocoder(CinemApp.getInstance(),
                CinemApp.getInstance().getResources().getConfiguration().locale);
        List<Address> addresses = null;

        try {
            addresses = gcd.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getCountryCode();
        } else {
            return "no country";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        String searchQuery = "";
        searchIntent = Intent.ACTION_SEARCH.equals(getIntent().getAction());
        if (searchIntent) {
            // The query arrives lowercased from getSearchQuery. It is trimmed, stripped of , ; . ?
            // and !, then loses a leading "the " and after that a leading "a " or "i ". Example:
            // "The Matrix!" becomes "the matrix!", then "the matrix", then "matrix". The query
            // "the a team" loses both articles, because the second check runs on the already
            // shortened text.
            searchQuery = getSearchQuery(getIntent()).trim();
            searchQuery = searchQuery.replace(",", "").replace(";", "").replace(".", "").replace("?", "").replace("!", "");

            if (searchQuery.startsWith("the ")) {
                searchQuery = searchQuery.substring(4, searchQuery.length());
            }
            if (searchQuery.startsWith("a ") || searchQuery.startsWith("i ")) {
                searchQuery = searchQuery.substring(2, searchQuery.length());
            }
            // The title shows the lowercased query as received, not the cleaned text sent to the
            // API.
            setTitle(getString(R.string.movies_search_for) + " " + getSearchQuery(getIntent()));
        }
        final String finalSearchQuery = searchQuery;

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerViewMovies);
        // The grid has two columns of poster cards. setHasFixedSize tells RecyclerView that its
        // own size does not depend on the adapter's contents.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        webView = findViewById(R.id.simpleWebView);

        // Only the free version fetches a banner. JavaScript is enabled for the banner HTML, and
        // the database node is chosen by the user's country code, so users outside GB and IT get
        // no fetch. The full version hides the web view entirely.
        if (!Utils.isFullVersion(this)) {
            webView.getSettings().setJavaScriptEnabled(true);

            if (CinemApp.getInstance().getUser_2().getCountry().equals("GB")) {
                getAmazonFrameUK();
            }
            if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
                getAmazonFrameIT();
            }
        } else {
            webView.setVisibility(View.GONE);
        }

        textNoResults = findViewById(R.id.layoutNoResults);
        progressBar = findViewById(R.id.progressBarLoadingData);

        User user = CinemApp.getInstance().getUser_2();

        // A search, or else the movies showing around the user.
        if (searchIntent) {
            ApiRequests.searchMovies(finalSearchQuery, new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
                @Override
                public void onResponse(ArrayList<MovieInfo> movies) {
                    setMoviesAdapter(movies);
                }

                @Override
                public void onFailure(String error) {
                    // On failure the empty message replaces the grid and the spinner is hidden.
                    // The search path keeps the layout's default text, while the nearby path below
                    // sets its own message first.
                    textNoResults.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            if (CinemApp.getInstance().getUser_2() != null) {
                ApiRequests.getMoviesInRadius(user, new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
                    @Override
                    public void onResponse(ArrayList<MovieInfo> movies) {
                        setMoviesAdapter(movies);
                    }

                    @Override
                    public void onFailure(String error) {
                        textNoResults.setText(R.string.no_movies_showing_nearby);
                        textNoResults.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Creates an interstitial ad, starts loading it and shows it as soon as onAdLoaded fires.
     * showInterstitial checks isLoaded, so a call made before loading finishes does nothing.
     */
    private void setUpInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstistial_home_page_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * These setters only store the HTML. The database callbacks load it into the web view right
     * after storing it.
     */
    public void setAmazonUkBanner(String strAmazonHtmlFrameUK) {
        this.strAmazonHtmlFrameUK = strAmazonHtmlFrameUK;
    }

    public void setAmazonItBanner(String strAmazonHtmlFrameIT) {
        this.strAmazonHtmlFrameIT = strAmazonHtmlFrameIT;
    }

    /**
     * Reads the UK banner HTML once from the database, loads it into the web view as text/html and
     * makes the view visible. An absent value makes requireNonNull throw inside the callback. The
     * listener removes itself after both data and cancellation.
     */
    private void getAmazonFrameUK() {
        final DatabaseReference Firebase_Amazon_Frame = FirebaseDatabase.getInstance().getReference().child("Amazon").child("UK250");
        Firebase_Amazon_Frame.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                setAmazonUkBanner(Objects.requireNonNull(snapshot.getValue()).toString());
                webView.loadData(strAmazonHtmlFrameUK, "text/html", null);
                webView.setVisibility(View.VISIBLE);
                Firebase_Amazon_Frame.removeEventListener(this);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Firebase_Amazon_Frame.removeEventListener(this);
            }
        });
    }

    /**
     * Performs the same single read as the UK variant above, but for the IT node, storing the HTML
     * through setAmazonItBanner before loading it.
     */
    private void getAmazonFrameIT() {
        final DatabaseReference Firebase_Amazon_Frame = FirebaseDatabase.getInstance().getReference().child("Amazon").child("IT250");
        Firebase_Amazon_Frame.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                setAmazonItBanner(Objects.requireNonNull(snapshot.getValue()).toString());
                webView.loadData(strAmazonHtmlFrameIT, "text/html", null);
                webView.setVisibility(View.GONE);
                Firebase_Amazon_Frame.removeEventListener(this);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Firebase_Amazon_Frame.removeEventListener(this);
            }
        });
    }

    /**
     * Returns the SearchManager.QUERY extra lowercased for a search intent, or an empty string for
     * any other action.
     */
    private String getSearchQuery(Intent intent) {
        String query = "";
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY).toLowerCase();
        }
        return query;
    }

    /**
     * Nearby results are sorted in place by local name, ignoring case. Search results are replaced
     * by a new list ordered by release date. The adapter keeps whichever list results, and the
     * spinner is hidden only once data is attached.
     */
    private void setMoviesAdapter(ArrayList<MovieInfo> movies) {
        if (!searchIntent) {
            Collections.sort(movies, new MovieAlphabeticalComparator());
        } else {
            movies = sortMoviesWithReleaseDates(movies);
        }
        RecyclerAdapter adapter = new RecyclerAdapter(movies);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Splits the movies into dated and undated lists, sorts the dated ones newest first and
     * appends the undated ones in their original order. When A was released before B, compare(A,
     * B) returns 1, so B is placed first. Collections.sort is stable, so movies with equal dates
     * keep their input order.
     */
    private ArrayList<MovieInfo> sortMoviesWithReleaseDates(ArrayList<MovieInfo> movies) {
        ArrayList<MovieInfo> releasedMovies = new ArrayList<>();
        ArrayList<MovieInfo> notInfoMovies = new ArrayList<>();
        for (MovieInfo movie : movies) {
            if (movie.getReleaseDate() == null) {
                notInfoMovies.add(movie);
            } else {
                releasedMovies.add(movie);
            }
        }
        Collections.sort(releasedMovies, new Comparator<MovieInfo>() {
            @Override
            public int compare(MovieInfo movie1, MovieInfo movie2) {
                if (movie1.getReleaseDate().before(movie2.getReleaseDate())) {
                    return 1;
                } else if (movie1.getReleaseDate().after(movie2.getReleaseDate())) {
                    return -1;
                }
                return 0;
            }
        });
        releasedMovies.addAll(notInfoMovies);
        return releasedMovies;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen the same way the back button does.
        if (item.getItemId() == android.R.id.home) {
            handleBackButton();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackButton();
    }

    private void handleBackButton() {
        finish();
    }

    /**
     * Binds the sorted MovieInfo list to poster cards. The adapter holds the very list passed in,
     * not a copy.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<MovieInfo> movies;

        RecyclerAdapter(ArrayList<MovieInfo> dataSet) {
            movies = dataSet;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View movieView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_movies_layout_poster, parent, false);
            return new ViewHolder(movieView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
            final ViewHolder holder = (ViewHolder) holder1;
            // Movies whose id contains a hyphen get no poster load. Any Picasso request still
            // pending on this recycled ImageView is cancelled, so it cannot overwrite the fallback
            // look.
            if (movies.get(position).getMovieId().contains("-")) {
                Picasso.with(holder.mImageView.getContext()).cancelRequest(holder.mImageView);
                setDefaultColour(holder, position);
                return;
            }
            if (!movies.get(position).getMoviePoster().equals("")) {
                // In the free version the banner web view is shown while rows 0 to 5 bind and
                // hidden once a row above 6 binds; row 6 leaves it as it was. The info strip stays
                // invisible until the palette callback colours it.
                if (!Utils.isFullVersion(getApplicationContext())) {
                    if (position < 6) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    if (position > 6) {
                        webView.setVisibility(View.GONE);
                    }
                    holder.mLayoutInfoBackground.setVisibility(View.INVISIBLE);
                }
                // Loads the poster scaled to fit the view, showing the placeholder until it
                // arrives. The bitmap passes through PaletteTransformation, whose getPalette is
                // then asked for a palette in onSuccess.
                Picasso.with(holder.mLayoutInfoBackground.getContext()).load(movies.get(position).getMoviePoster())
                        .fit().noFade()
                        .placeholder(CinemApp.getInstance().getResources().getDrawable(R.drawable.movie_placeholder))
                        .transform(PaletteTransformation.instance())
                        .into(holder.mImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The drawable is read back from the view as a BitmapDrawable to
                                // reach the loaded bitmap.
                                Bitmap curBitmap = ((BitmapDrawable) holder.mImageView.getDrawable()).getBitmap();
                                Palette palette = PaletteTransformation.getPalette(curBitmap);
                                // The holder may have been recycled or detached by the time the
                                // load finishes. Position -1 means it no longer maps to a row, so
                                // nothing is changed. The position is re-read rather than captured
                                // because the row may have moved.
                                if (holder.getAdapterPosition() != -1) {
                                    if (palette != null) {
                                        holder.mLayoutInfoBackground.setVisibility(View.VISIBLE);
                                        holder.mTextTitle.setText(movies.get(holder.getAdapterPosition()).getLocalName());
                                        // Without a dark muted swatch, the strip keeps whatever
                                        // background colour it already had.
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
                                // A failed load falls back to the default look; setDefaultColour
                                // itself ignores position -1.
                                setDefaultColour(holder, holder.getAdapterPosition());
                            }
                        });

            } else {
                Picasso.with(holder.mImageView.getContext()).cancelRequest(holder.mImageView);
                setDefaultColour(holder, position);
            }
        }

        /**
         * Fallback look: title text, the default dark card colour and the placeholder image. A
         * holder no longer bound to a row (an answer after it left) is left alone.
         */
        private void setDefaultColour(ViewHolder holder, int position) {
            if (position == -1) {
                return;
            }
            holder.mTextTitle.setText(movies.get(position).getLocalName());
            holder.mLayoutInfoBackground.setBackgroundColor(ContextCompat.getColor(MoviesActivity.this, R.color.cardview_dark_background));
            holder.mLayoutInfoBackground.setVisibility(View.VISIBLE);
            holder.mImageView.setImageResource(R.drawable.movie_placeholder);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (movies == null) ? 0 : movies.size();
        }

        /**
         * Looks up the card's views once and makes the whole card clickable.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final View view;
            private final TextView mTextTitle;
            private final ImageView mImageView;
            private final LinearLayout mLayoutInfoBackground;

            ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                mTextTitle = view.findViewById(R.id.textViewMovieTitle);
                mImageView = view.findViewById(R.id.imageMoviePoster);
                mLayoutInfoBackground = view.findViewById(R.id.movieCardLayoutBackground);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Opens the detail screen for the row under the click, passing its title and id as
                // extras under these keys. getAdapterPosition is read at click time because the
                // holder's row can change after binding.
                Intent intent = new Intent(MoviesActivity.this, MovieDetailActivity.class);
                intent.putExtra("KEY_MOVIE_TITLE", movies.get(getAdapterPosition()).getLocalName());
                intent.putExtra("KEY_MOVIE_ID", movies.get(getAdapterPosition()).getMovieId());
                startActivity(intent);
            }
        }
    }

    static class MovieAlphabeticalComparator implements Comparator<MovieInfo> {
        @Override
        public int compare(MovieInfo o1, MovieInfo o2) {
            // Orders movies by local name, ignoring case; for example "alien" comes before
            // "Batman".
            return o1.getLocalName().compareToIgnoreCase(o2.getLocalName());
        }
    }
}
