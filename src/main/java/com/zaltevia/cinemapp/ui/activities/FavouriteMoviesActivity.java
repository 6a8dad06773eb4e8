/*
 * Shows the current user's favourite movies, read from the Firebase path users/<unique
 * id>/favouriteMovies, as a vertical list of cards with the last stored child first. onCreate
 * wires the views and starts a one-shot read whose answer attaches a lasting listener, and every
 * later change rebuilds the list through reloadUserMovies and a new RecyclerAdapter. Each card
 * loads its poster with Picasso and colours its info bar from the image palette. When no palette
 * is found, the card fills a star rating from an IMDB request or from interest counters under
 * movieInterestList. The add button fetches nearby movies before opening BrowseMovie, and
 * onDestroy detaches the database listeners.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.CinemAppActivity;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.api.ApiRequests;
import com.zaltevia.cinemapp.model.FavouriteMovie;
import com.zaltevia.cinemapp.model.api.Imdbdetails;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.utils.FirebaseDBHelper;
import com.zaltevia.cinemapp.utils.PaletteTransformation;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteMoviesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView textNoResults;

    /**
     * Always points at the favouriteMovies path of the current user; the one-shot answer reassigns
     * it to that same path, so onDestroy can detach both listeners through it.
     */
    private DatabaseReference firebaseFavouriteCinemaRef;
    /**
     * Lasting listener that rebuilds the list on every change; it is attached only from inside
     * localMoviesListener's answer.
     */
    private ValueEventListener favouriteMoviesListener;
    private ValueEventListener localMoviesListener;

    private InterstitialAd mInterstitialAd;

    /**
     * Target pixel sizes for card posters, computed once at the end of onCreate and read by every
     * bind.
     */
    private int screenX;
    private int screenY;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_favourite_movies);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        FloatingActionButton floatingActionButton = findViewById(R.id.floatingAddActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built before the request so both callbacks open the same screen;
                // the activity starts only once the request answers, either way.
                final Intent intent = new Intent(FavouriteMoviesActivity.this, BrowseMovie.class);
                // BrowseMovie lists the movies showing around the user (none when the search fails).
                ApiRequests.getMoviesInRadius(CinemApp.getInstance().getUser_2(), new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
                    @Override
                    public void onResponse(ArrayList<MovieInfo> movies) {
                        startActivity(intent.putExtra("MOVIE_LIST", movies));
                    }

                    @Override
                    public void onFailure(String message) {
                        startActivity(intent.putExtra("MOVIE_LIST", new ArrayList<MovieInfo>()));
                    }
                });
            }
        });

        recyclerView = findViewById(R.id.recyclerViewFavouriteMovies);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        textNoResults = findViewById(R.id.layoutNoResults);
        progressBar = findViewById(R.id.progressBarLoadingData);

        CinemApp.getInstance().getUser_2();

        // Runs after the view lookups above, because the listeners it registers write into
        // recyclerView, progressBar and textNoResults.
        setUpLocalCinemaListener();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example on a 1080 x 1920 display: width 1080 * 0.7 = 756 gives screenX 756, and height
        // 1920 * 0.859 = 1649.28, times 0.7 = 1154.5, rounds to screenY 1155.
        double width = size.x * 0.7;
        double height = size.y * 0.859;
        screenX = Integer.parseInt(String.valueOf(Math.round(width)));
        screenY = Integer.parseInt(String.valueOf(Math.round(height * 0.7)));
    }


    private void setUpLocalCinemaListener(){

        // Answers the one-shot read, ignores its snapshot, and hands over to
        // favouriteMoviesListener, which then also receives the current data at once.
        localMoviesListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                firebaseFavouriteCinemaRef = FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId()).child("favouriteMovies");
                firebaseFavouriteCinemaRef.addValueEventListener(favouriteMoviesListener);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.print(databaseError.getMessage());
            }
        };

            // Assigned before the one-shot read below is started, so localMoviesListener never
            // registers a null listener.
            favouriteMoviesListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Every change delivers the whole favouriteMovies subtree, so the list is
                    // rebuilt from scratch rather than patched.
                    reloadUserMovies(snapshot);
                    Utils.print("data: "+snapshot.toString());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Utils.print(databaseError.getMessage());
                }
            };

        // Read once: its answer registers the listener that follows every change. onDestroy
        // detaches them through this field.
        firebaseFavouriteCinemaRef = FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId()).child("favouriteMovies");
        firebaseFavouriteCinemaRef.addListenerForSingleValueEvent(localMoviesListener);


        }





    /**
     * Runs on every change under favouriteMovies. With no user it shows the empty text and opens
     * CinemAppActivity instead of listing.
     */
    private void reloadUserMovies(DataSnapshot snapshot) {
        final ArrayList<String> movieCodes = new ArrayList<>();

        if (CinemApp.getInstance().getUser_2() != null) {
            final ArrayList<FavouriteMovie> favouriteMovieArrayList;
            favouriteMovieArrayList = new ArrayList<>();

            // Children are read in the snapshot's order; each is mapped onto FavouriteMovie.
            for (DataSnapshot ignored : snapshot.getChildren()) {
                FavouriteMovie favouriteMovie = ignored.getValue(FavouriteMovie.class);
                favouriteMovieArrayList.add(favouriteMovie);
                // A child that yields no value stops the rebuild with a NullPointerException here.
                movieCodes.add(Objects.requireNonNull(favouriteMovie).getMovieid());
            }


            // Only hides the empty text; setMoviesAdapter shows it for an empty list, so the two
            // together cover both cases.
            if (favouriteMovieArrayList.size() > 0) textNoResults.setVisibility(View.GONE);
            // The reversed copy puts the last child first; for children A, B, C the cards read C,
            // B, A.
            ArrayList<FavouriteMovie> favouriteMovieArrayListReverse = new ArrayList<>(favouriteMovieArrayList);
            Collections.reverse(favouriteMovieArrayListReverse);

            // A new adapter is built on each change instead of updating the old one.
            setMoviesAdapter(favouriteMovieArrayListReverse);

            updatePagerAdapter(favouriteMovieArrayListReverse);


        } else {
            textNoResults.setVisibility(View.VISIBLE);
            startActivity(new Intent(FavouriteMoviesActivity.this, CinemAppActivity.class));
        }
    }





    @Override
    protected void onDestroy() {

        super.onDestroy();

        Utils.print("WhatsOnActivity onDestroy");

        // Both listeners were added on the same path, so removing them through this one reference
        // detaches each of them.
        if (firebaseFavouriteCinemaRef != null) {
            firebaseFavouriteCinemaRef.removeEventListener(localMoviesListener);
        }

        if (firebaseFavouriteCinemaRef != null) {
            firebaseFavouriteCinemaRef.removeEventListener(favouriteMoviesListener);

        }
    }

    private void setMoviesAdapter(ArrayList<FavouriteMovie> movies) {
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(movies);
        recyclerView.setAdapter(recyclerAdapter);
        // The spinner is hidden as soon as the first list arrives, whether it is empty or not.
        progressBar.setVisibility(View.GONE);

        if (movies.size() == 0) {
            textNoResults.setVisibility(View.VISIBLE);
        }
    }

    private static class MovieAlphabeticalComparator implements Comparator<MovieInfo> {

        @Override
        public int compare(MovieInfo movie1, MovieInfo movie2) {
            return movie1.getLocalName().compareToIgnoreCase(movie2.getLocalName());
        }
    }


    /**
     * Puts movies with a release date first, latest date first, followed by those without a date
     * in their input order; for A (earlier), B (later) and C (no date) the result is B, A, C.
     */
    public ArrayList<MovieInfo> sortMoviesWithReleaseDates(ArrayList<MovieInfo> movies) {
        final ArrayList<MovieInfo> moviesWithDueDate = new ArrayList<>();
        final ArrayList<MovieInfo> moviesWithNullDueDate = new ArrayList<>();


        for (int j = 0; j < movies.size(); j++) {
            MovieInfo movie = (MovieInfo) movies.get(j);

            if (movie.getReleaseDate() == null) {
                moviesWithNullDueDate.add(movie);

            } else {

                moviesWithDueDate.add(movie);

            }
        }

        // Returns 1 when mov1 is earlier, which sorts in descending order; Collections.sort is
        // stable, so equal dates keep their input order.
        Collections.sort(moviesWithDueDate, new Comparator<MovieInfo>() {
            @Override
            public int compare(MovieInfo mov1, MovieInfo mov2) {

                if (mov1.getReleaseDate().before(mov2.getReleaseDate())) {
                    return 1;
                } else if (mov1.getReleaseDate().after(mov2.getReleaseDate())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // Movies without a date are kept out of the comparator, which would fail on a null date,
        // and are appended after the sorted ones.
        moviesWithDueDate.addAll(moviesWithNullDueDate);

        return moviesWithDueDate;
    }

    /**
     * Keeps the list it is given, not a copy; positions used in the callbacks index into that same
     * list.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<FavouriteMovie> movies;

        RecyclerAdapter(ArrayList<FavouriteMovie> movies) {
            this.movies = movies;
        }

        /**
         * The whole card view takes the click; the remove icon gets its own listener in
         * onBindViewHolder.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView mTextTitle;
            private final ImageView mImageView;
            private final TextView mtextViewUserCount;
            private final LinearLayout mLayoutInfoBackground;
            private final RatingBar mStars;
            final View view;
            private final ImageView iconRemove;

            ViewHolder(View view) {
                super(view);
                this.view = view;
                mTextTitle = view.findViewById(R.id.movieTitle);
                mImageView = view.findViewById(R.id.imageMovieSecond);
                mLayoutInfoBackground = view.findViewById(R.id.movieCardLayoutBackground);
                mStars = view.findViewById(R.id.movieRating);
                mtextViewUserCount = view.findViewById(R.id.textViewUserCount);
                iconRemove = view.findViewById(R.id.iconExcludeFavMov);


                view.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavouriteMoviesActivity.this, MovieDetailActivity.class);
                intent.putExtra("KEY_MOVIE_TITLE", movies.get(getAdapterPosition()).getMovieT());
                intent.putExtra("KEY_MOVIE_ID", movies.get(getAdapterPosition()).getMovieid());
                startActivity(intent);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_card_user_favourites, parent, false);

            return new ViewHolder(view);
        }


        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder_, int position) {
            final ViewHolder holder = (ViewHolder) holder_;

            // An empty image URL skips Picasso and paints the default card in the else branch.
            if (!movies.get(position).getImgmovie().equals("")) {

                // Hidden while the poster loads; the success and error callbacks make it visible
                // again once its colour is known.
                holder.mLayoutInfoBackground.setVisibility(View.INVISIBLE);

               // Backslashes are stripped from the URL, and the image is resized to screenY by
               // screenX pixels and center-cropped. PaletteTransformation builds the palette that
               // getPalette later looks up for the loaded bitmap.
               Picasso.with(holder.mLayoutInfoBackground.getContext()).load(movies.get(position).getImgmovie().replace("\\","")).resize(screenY, screenX).centerCrop().noFade().placeholder(CinemApp.getInstance().getResources().getDrawable(R.drawable.movie_placeholder)).transform(PaletteTransformation.instance()).into(holder.mImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                        // The palette is looked up through the bitmap of the RoundedDrawable now
                        // set on the image view.
                        Palette palette = PaletteTransformation.getPalette(((RoundedDrawable) holder.mImageView.getDrawable()).toBitmap());
                        if (palette != null) {
                            // -1 is RecyclerView.NO_POSITION: the holder lost its item while the
                            // image loaded, so nothing is filled in.
                            if (holder.getAdapterPosition() == -1) return;
                            holder.mLayoutInfoBackground.setVisibility(View.VISIBLE);
                            holder.mTextTitle.setText(movies.get(holder.getAdapterPosition()).getMovieT());
                            // With no dark muted swatch, the bar keeps whatever background colour
                            // it already had.
                            if (palette.getDarkMutedSwatch() != null) {
                                holder.mLayoutInfoBackground.setBackgroundColor(palette.getDarkMutedSwatch().getRgb());
                            }
                        } else {

                            // No palette: show the title and a rating, falling back to the interest rating on errors
                            try {
                                // The position is re-read, because the load is asynchronous and
                                // the list may have changed meanwhile.
                                if (holder.getAdapterPosition() == -1 || holder.getAdapterPosition() >= movies.size())
                                    return;

                                holder.mLayoutInfoBackground.setVisibility(View.VISIBLE);
                                holder.mTextTitle.setText(movies.get(holder.getAdapterPosition()).getMovieT());
                                holder.mStars.setVisibility(View.VISIBLE);

                                // A code equal to "xxx" hides the stars instead of asking for a
                                // rating.
                                if (!movies.get(holder.getAdapterPosition()).getImdbCode().equals("xxx")) {
                                    String imdbCode = movies.get(holder.getAdapterPosition()).getImdbCode();
                                    GetIMDBRating(imdbCode, holder);
                                } else {

                                    holder.mStars.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Log.v("Cope with nasty delay", e.getMessage());
                                // Falls back to the interest counters, looked up by the movie's
                                // id.
                                GetInterestOnMovie(movies.get(holder.getAdapterPosition()).getMovieid(), holder);
                            }
                        }

                    }

                    @Override
                    public void onError() {
                        // A failed load paints the default card only while the holder is still
                        // bound to an item.
                        if (holder.getAdapterPosition() != -1) setDefaultColour(holder, holder.getAdapterPosition());
                    }
                });

            } else {
                // Cancels any load still pending for this recycled image view, so an earlier row's
                // poster cannot land here after the default image.
                Picasso.with(holder.mImageView.getContext()).cancelRequest(holder.mImageView);
                setDefaultColour(holder, position);


            }


            // The row itself is not removed here; the list is rebuilt only when
            // favouriteMoviesListener reports the change in the database.
            holder.iconRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Snackbar.make(textNoResults, movies.get(holder.getAdapterPosition()).getMovieT() + " " + getString(R.string.cinema_removed_favourite), Snackbar.LENGTH_SHORT).show();

                    // Removal uses the FavouriteMovie's own id, not its movie id.
                    new FirebaseDBHelper().removeUserMovieFavouriteFromDB(movies.get(holder.getAdapterPosition()).getId());

                }
            });


        }

        /**
         * Reads the interest and notInterest vote counts once and shows them as a percentage, for
         * example 6 and 4 votes give "Interest rating: 60% of 10".
         */
        private void GetInterestOnMovie(String movieId, ViewHolder holder) {
            DatabaseReference firebaseCounterFavouritesRef;
            firebaseCounterFavouritesRef = FirebaseDatabase.getInstance().getReference().child("movieInterestList").child(movieId);

            // Read the current interest counters
            firebaseCounterFavouritesRef.addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            float interest, notInterest, total;
                            float interestRatio;

                            interest = snapshot.child("interest").getChildrenCount();
                            notInterest = snapshot.child("notInterest").getChildrenCount();

                            // With no interest votes the text is "No Interest yet" even if
                            // notInterest votes exist; the check also rules out dividing by zero.
                            if (interest != 0) {
                                interestRatio = interest / (interest + notInterest);
                                holder.mtextViewUserCount.setText("Interest rating: " + String.format(Locale.getDefault(), "%.0f", interestRatio * 100) + "% of " + new DecimalFormat("#").format(interest + notInterest));

                                // Stars are set only when nothing has rated the card yet and there
                                // are more than 10 votes. For example, 9 of 12 votes give a ratio
                                // of 0.75 and 3.75 stars, while 10 votes in total never set stars.
                                if (holder.mStars.getRating() == 0 && (interest + notInterest) > 10) {
                                    holder.mStars.setRating(interestRatio * 5);
                                    holder.mStars.setVisibility(View.VISIBLE);

                                }


                            } else {
                                holder.mtextViewUserCount.setText("No Interest yet");

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Utils.print(databaseError.getMessage());
                        }
                    }

            );
        }

        /**
         * Used when there is no image or it failed: title, dark card colour and placeholder image.
         */
        private void setDefaultColour(ViewHolder holder, int position) {
            holder.mTextTitle.setText(movies.get(position).getMovieT());
            holder.mLayoutInfoBackground.setBackgroundColor(ContextCompat.getColor(FavouriteMoviesActivity.this, R.color.cardview_dark_background));
            holder.mLayoutInfoBackground.setVisibility(View.VISIBLE);
            holder.mImageView.setImageResource(R.drawable.movie_placeholder);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return (movies == null) ? 0 : movies.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the item is still passed to super afterwards.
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
     * The old screens stored the code without the "tt" prefix and the current app with it; the
     * request has it once. A one-element array lets the callback assign the value.
     */
    private void GetIMDBRating(String imdbId, FavouriteMoviesActivity.RecyclerAdapter.ViewHolder holder) {

        final String[] imdbRating = {"0"};


        CinemApp.getInstance()
                .getCinemAppInterfaceAPIIMDB()
                .getIMDBRating("movie", "tt" + imdbId.replaceFirst("^tt", ""))
                .enqueue(new Callback<Imdbdetails>() {


                    @Override
                    public void onResponse(@NonNull Call<Imdbdetails> call, @NonNull Response<Imdbdetails> response) {

                        // An unsuccessful response leaves the stars as they were.
                        if (response.isSuccessful()) {


                            Imdbdetails imdbdetails = response.body();
                            if (Objects.requireNonNull(imdbdetails).imdbinfo != null) {
                                imdbRating[0] = imdbdetails.getimdbinfo();
                                if (!imdbRating[0].equals("N/A")) {
                                    // The 10-point rating is halved onto the 5-star bar: "7.4"
                                    // gives 3.7 stars; an "N/A" rating is skipped.
                                    holder.mStars.setRating(Float.parseFloat(imdbRating[0]) / 2f);
                                }

                            }
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<Imdbdetails> call, @NonNull Throwable t) {
                        // Failures are only logged, and the stars keep their current value.
                        t.printStackTrace();

                    }
                });


    }


    private void updatePagerAdapter(ArrayList<FavouriteMovie> movies) {



    }
}
