/*
 * Shows one cinema's details: the cinema name, id and date offset arrive in the launching Intent,
 * and one Retrofit request fills in the location, the count of movies showing, an optional adult
 * price line and a RecyclerView of movies. The user's country picks the endpoint: "IT" gets a
 * differently shaped response type, and every other country uses the standard one. Favourite state
 * comes from an Intent flag or from a one-shot Firebase read. The toolbar heart is redrawn from
 * isFavouriteCinema both when the menu is built and when the read finishes, since either can come
 * first. Movie taps come back from the adapter through onStartActivityCallback.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.FavouriteCinema;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.Cinema;
import com.zaltevia.cinemapp.model.api.CinemaIT;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.model.api.MovieDetailsIT;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.model.api.Pricing;
import com.zaltevia.cinemapp.ui.adapters.CinemaInfoAdapter;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.FirebaseDBHelper;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter callback so that CinemaInfoAdapter, which is given this activity, can
 * hand back a prepared movie Intent instead of starting it itself.
 */
public class CinemaDetailsActivity extends BaseActivity implements MovieDetailIntentAdapterCallback {

    private RecyclerView recyclerViewMoviesShowing;
    private ArrayList<Movie> moviesShowing;
    private String cinemaName;
    private String cinemaId;
    /**
     * Day offset read from KEY_DATE_SHOWING, default 0; this class only passes it on to
     * CinemaInfoAdapter.
     */
    private int dateShowingModifier;

    private TextView mTextCinemaLocation;
    private TextView mTextMoviesShowing;
    private TextView mTextPricing;

    /**
     * Starts false. It is set true by the Intent flag or a database match, and flipped by each tap
     * on the favourite menu item.
     */
    private boolean isFavouriteCinema;
    private DatabaseReference firebaseFavouriteCinemaRef;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why setFavouriteIconState checks it
     * before touching the icon.
     */
    private Menu menu;

    ArrayList<MovieDetailsIT> moviesShowingIT;
    private List<MovieInfo> movieInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Runs before cinemaId is assigned below. The database path compares against cinemaId only
        // inside its listener, which runs after onCreate has returned.
        getFavouriteStatus();

        cinemaName = getIntent().getStringExtra("KEY_CINEMA_NAME");

        setTitle(cinemaName);

        recyclerViewMoviesShowing = findViewById(R.id.recyclerViewBottomView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewMoviesShowing.setLayoutManager(layoutManager);

        cinemaId = getIntent().getStringExtra("KEY_CINEMA_ID");
        // Falls back to 0 when the launching Intent carries no date extra.
        dateShowingModifier = getIntent().getIntExtra("KEY_DATE_SHOWING", 0);
        moviesShowing = new ArrayList<>();

        mTextCinemaLocation = findViewById(R.id.textCinemaLocation);
        mTextMoviesShowing = findViewById(R.id.textMoviesShowing);

        mTextPricing = findViewById(R.id.textMoviesPrice);
        // Hidden by default and only made visible by the IT response when it carries at least one
        // adult price.
        mTextPricing.setVisibility(View.GONE);

        getCinemaDetails(cinemaId);
    }

    /**
     * A true MODE_CINEMA_FAVOURITE flag skips the database read. The icon then picks up the state
     * in onCreateOptionsMenu.
     */
    private void getFavouriteStatus() {

        boolean favouriteStatusFromFavouritesActivity = getIntent().getBooleanExtra("MODE_CINEMA_FAVOURITE", false);

        if (favouriteStatusFromFavouritesActivity) {
            isFavouriteCinema = true;
        } else {
            getFavouriteStatusFromDb();
        }
    }

    private void getFavouriteStatusFromDb() {
        /**
         * Check firebase db for favourite cinemas by user
         */

        firebaseFavouriteCinemaRef = FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(Utils.getUserUniqueId())
                .child("favouriteCinemas");
        // Reads the whole favouriteCinemas node once. The result is delivered to the event field
        // below.
        firebaseFavouriteCinemaRef.addListenerForSingleValueEvent(event);
    }


    private final ValueEventListener event = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            checkForFavourite(dataSnapshot);
            // Detaches the listener after its first delivery, so later changes to the node do not
            // re-run the check.
            firebaseFavouriteCinemaRef.removeEventListener(event);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Utils.print(databaseError.getMessage());
        }
    };

    /**
     * Turns each child into a FavouriteCinema, then stops at the first one whose house id equals
     * cinemaId. It only ever sets the flag to true; with no match, the flag keeps its current
     * value.
     */
    private void checkForFavourite(DataSnapshot databaseReference) {
        ArrayList<FavouriteCinema> arrayList = new ArrayList<>();
        Iterable<DataSnapshot> iterable = databaseReference.getChildren();
        for (DataSnapshot temp : iterable) {
            FavouriteCinema cinema = temp.getValue(FavouriteCinema.class);
            arrayList.add(cinema);
        }

        for (FavouriteCinema cinema : arrayList) {
            if (cinema.getHouseId().equals(cinemaId)) {
                isFavouriteCinema = true;
                setFavouriteIconState();
                break;
            }
        }
    }


    /**
     * Called right after onOptionsItemSelected has flipped isFavouriteCinema, so the flag already
     * holds the requested state: true means add, false means remove.
     */
    private void handleFavouriteToggle() {

        User user = CinemApp.getInstance().getUser_2();

        if (user.getDisplay_name().equals("guest")) {
            /**
             *if user has signed in as a guest.
             */

            Snackbar.make(mTextCinemaLocation, getString(R.string.cinema_added_favourite_guest), Snackbar.LENGTH_LONG)
                    .show();
            // A guest's tap is undone: for example, the menu turned false into true, and this line
            // turns it back to false and redraws the icon. Nothing is written to the database.
            isFavouriteCinema = !isFavouriteCinema;
            setFavouriteIconState();
        } else {
            /**
             * add or remove user favourite to DB
             */

            if(isFavouriteCinema){
                // The message shows the cinema name followed by the localized "added" text; the
                // matching "removed" text is used in the branch below.
                Snackbar.make(mTextCinemaLocation, cinemaName +" "+ getString(R.string.cinema_added_favourite), Snackbar.LENGTH_SHORT)
                        .show();

                FirebaseDBHelper dbHelper = new FirebaseDBHelper();
                dbHelper.addUserFavouriteToDB(cinemaName, cinemaId);
            } else {
                Snackbar.make(mTextCinemaLocation, cinemaName +" "+ getString(R.string.cinema_removed_favourite), Snackbar.LENGTH_SHORT)
                        .show();

                FirebaseDBHelper dbHelper = new FirebaseDBHelper();
                dbHelper.removeUserFavouriteFromDBFromId(cinemaId);
            }
        }
    }

    /**
     * Item 0 is treated as the favourite action. It shows the filled heart when the flag is true
     * and the outlined heart otherwise.
     */
    private void setFavouriteIconState() {
        if (menu != null) {
            if (menu.getItem(0) != null) {
                if (isFavouriteCinema) {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
                } else {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));
                }
            }
        }
    }

    /**
     * Both branches check the whole nested response before reading it, then fill the text views
     * and the adapter. An unsuccessful response, a failed call or an invalid body is only logged,
     * so the views keep their initial text and the list stays empty.
     */
    private void getCinemaDetails(String houseId) {

        User user = CinemApp.getInstance().getUser_2();
        String country_code = user.getCountry();

        if (!country_code.equals("IT")) {
            // The formatted language preference is passed for both language parameters of
            // getCinemaInformation.
            Call<Cinema> call = CinemApp.getInstance().getCinemAppInterfaceAPI(country_code).getCinemaInformation(houseId, PrefUtils.getFormattedLanguage(), PrefUtils.getFormattedLanguage());
            call.enqueue(new Callback<Cinema>() {

                @Override
                public void onResponse(@NonNull Call<Cinema> call, @NonNull Response<Cinema> response) {

                    if (!response.isSuccessful()) {

                        Utils.print("Unsuccessful - error: " + response.toString());
                    } else {
                        // validResponse checks every level of the nested body, so the chained
                        // getters below cannot reach a null.
                        if (validResponse(response.body())) {

                            ArrayList<Movie> movies = response.body().getTheaters().getHouse().getSchedule().getmoviesShowing();
                            mTextCinemaLocation.setText(response.body().getTheaters().getHouse().getLocation());
                            // The format string receives the number of movies in the schedule
                            // list.
                            mTextMoviesShowing.setText(String.format(getResources().getString(R.string.cinema_details_movies_showing), movies.size()));

                            // The standard response carries no per-movie info, so the adapter gets
                            // null for movieInfos.
                            updateMoviesShowingArray(movies, null);
                        } else {
                            Utils.print("Unsuccessful - error: " + response.toString());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Cinema> call, @NonNull Throwable t) {

                    Utils.print("Unsuccessful - error: " + t.getMessage());
                    t.printStackTrace();
                }
            });

        } else {

            // The IT request takes a formatted date from Utils.getFormattedDateIT with offset 0,
            // not dateShowingModifier.
            Call<CinemaIT> call = CinemApp.getInstance().getCinemAppInterfaceAPI(country_code).getCinemaShowtimesForeignIT(houseId, Utils.getFormattedDateIT(0));
            call.enqueue(new Callback<CinemaIT>() {
                @Override
                public void onResponse(@NonNull Call<CinemaIT> call, @NonNull Response<CinemaIT> response) {
                    if (!response.isSuccessful()) {
                        Utils.print("Unsuccessful - error: " + response.toString());
                    } else {
                        if (validResponseIT(response.body())) {

                            ArrayList<Movie> movies = response.body().getContentMovieStream().getTheaters().getHouse().getSchedule().getmoviesShowing();
                            // Location and market are joined with a comma, for example "Via Roma
                            // 1" and "Milano" give "Via Roma 1, Milano".
                            String location = response.body().getContentMovieStream().getTheaters().getHouse().getLocation() + ", " + response.body().getContentMovieStream().getTheaters().getHouse().getMarket();
                            mTextCinemaLocation.setText(location);
                            mTextMoviesShowing.setText(String.format(getResources().getString(R.string.cinema_details_movies_showing), movies.size()));

                            // Requiring a non-empty adult list guarantees at least one trailing ",
                            // " below, so the substring length never goes negative.
                            if(response.body().getContentMovieStream().getTheaters().getHouse().getPrice() != null && !response.body().getContentMovieStream().getTheaters().getHouse().getPrice().adult.isEmpty()) {
                                Pricing pricing = response.body().getContentMovieStream().getTheaters().getHouse().getPrice();
                                StringBuilder adultPrices = new StringBuilder();

                                for (int i = 0; i < pricing.adult.size(); i++) {
                                    adultPrices.append(pricing.adult.get(i)).append(", ");
                                }

                                mTextPricing.setVisibility(View.VISIBLE);
                                // Trims the final separator: adult prices "7.50" and "9.00" build
                                // "7.50, 9.00, ", and dropping the last two characters leaves
                                // "7.50, 9.00".
                                mTextPricing.setText(getString(R.string.price) + " " + adultPrices.toString().substring(0, adultPrices.length() - 2));
                            }

                            // When the movies block is missing, the adapter gets an empty list
                            // instead of null.
                            List<MovieInfo> movieInfo = response.body().getContentMovieStream().getTheaters().getMovies() != null ? response.body().getContentMovieStream().getTheaters().getMovies().getMoviesInfo() : new ArrayList<>();

                            updateMoviesShowingArray(movies, movieInfo);
                        } else {
                            Utils.print("Unsuccessful - error: " + response.toString());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CinemaIT> call, @NonNull Throwable t) {
                    Utils.print("Unsuccessful - error: " + t.getMessage());
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Builds a fresh adapter on each call from the current cinema id, day offset and name,
     * replacing whatever the RecyclerView showed before.
     */
    private void updateMoviesShowingArray(ArrayList<Movie> moviesShowing, List<MovieInfo> movieInfos) {

        this.moviesShowing = moviesShowing;
        this.movieInfos = movieInfos;

        // Create and set the adapter
        CinemaInfoAdapter adapter = new CinemaInfoAdapter(this, cinemaId, dateShowingModifier, moviesShowing, cinemaName, movieInfos);
        recyclerViewMoviesShowing.setAdapter(adapter);

    }

    private boolean validResponse(Cinema cinema) {

        return cinema != null && cinema.getTheaters() != null && cinema.getTheaters().getHouse() != null && cinema.getTheaters().getHouse().getSchedule() != null && cinema.getTheaters().getHouse().getSchedule().getmoviesShowing() != null;
    }

    /**
     * Same null-chain check as validResponse, with one extra level for the IT content wrapper.
     */
    private boolean validResponseIT(CinemaIT cinema) {

        return cinema != null && cinema.getContentMovieStream() != null && cinema.getContentMovieStream().getTheaters() != null && cinema.getContentMovieStream().getTheaters().getHouse() != null && cinema.getContentMovieStream().getTheaters().getHouse().getSchedule() != null && cinema.getContentMovieStream().getTheaters().getHouse().getSchedule().getmoviesShowing() != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackButton();
    }

    /**
     * Shared by the system back key and the toolbar up arrow (android.R.id.home), so both close
     * this screen by the same route.
     */
    private void handleBackButton() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cinema_detail, menu);
        // Keeps the menu so that a favourite result from the database, which may arrive later, can
        // still update the icon.
        this.menu = menu;
        // Applies a state that was already known before the menu existed, such as the Intent flag
        // or an early database match.
        setFavouriteIconState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == R.id.action_favourite) {
            // The flag must be flipped before handleFavouriteToggle, which reads the new value to
            // decide whether to add or remove.
            isFavouriteCinema = !isFavouriteCinema;
            setFavouriteIconState();
            handleFavouriteToggle();
            return true;
        } else if (id == android.R.id.home) {
            handleBackButton();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStartActivityCallback(Intent intent) {
        User user = CinemApp.getInstance().getUser_2();

        // For every country other than "IT", the adapter's Intent is started unchanged.
        if (!user.getCountry().equals("IT")) {
            startActivity(intent);
        } else {
            // For "IT" users, the movie screen opens only when the chosen movie's id has no "-".
            // For example, an id of "abc-1" blocks the start.
            if(!intent.getStringExtra("KEY_MOVIE_ID").contains( "-"))
            startActivity(intent);
        }
    }
}
