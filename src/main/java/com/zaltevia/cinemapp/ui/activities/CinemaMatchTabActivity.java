/*
 * Shows one cinema's showtimes for a chosen day, with five date tabs and a favourite toggle in the
 * toolbar. onCreate reads the tab position, cinema id, name and date offset from the launching
 * intent, builds the tabs, resolves favourite status, and runs the first fetch; after that, each
 * tab selection fetches again. The fetch picks one of two REST calls by the user's country: "IT"
 * uses a separate call whose response is nested one level deeper and also carries pricing and
 * movie info. A usable response fills the header texts and installs a fresh CinemaInfoAdapter;
 * anything else shows the no-showtime text. Favourite status comes from an intent flag or a
 * one-shot Firebase read, and the toolbar icon is updated whenever the menu or the status arrives.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.model.api.Pricing;
import com.zaltevia.cinemapp.ui.adapters.CinemaInfoAdapter;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.FirebaseDBHelper;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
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
 * Serves as the adapter's callback for opening a movie's detail screen and as the listener for the
 * date tabs.
 */
public class CinemaMatchTabActivity extends BaseActivity implements MovieDetailIntentAdapterCallback, TabLayout.OnTabSelectedListener {
    private TextView mTextCinemaLocation;
    private TextView mTextMoviesShowing;
    private TextView mTextPricing;
    private TextView textNoMovieToShow;
    /**
     * Set once from KEY_DATE_SHOWING in onCreate and never changed by tab selection, so every
     * adapter gets the launch value while currentTabSelected follows the tabs.
     */
    private int dateShowingModifier;
    /**
     * Both lists are replaced on each successful load; movieInfos becomes null after a non-Italian
     * load.
     */
    private ArrayList<Movie> moviesShowing;
    private List<MovieInfo> movieInfos;
    private String cinemaId;
    private String cinemaName;
    /**
     * Index of the selected tab (0 to 4). It is also the day offset handed to the Utils date
     * formatters and forwarded as KEY_DATE_SHOWING when a movie is opened.
     */
    private int currentTabSelected;
    private boolean isFavouriteCinema;
    /**
     * Assigned only when favourite status is read from Firebase; the listener uses it to detach
     * itself.
     */
    private DatabaseReference firebaseFavouriteCinemaRef;
    private int currentPosInHouses = -1;
    private RecyclerView recyclerViewMoviesShowing;
    /**
     * Null until onCreateOptionsMenu runs, which is why setFavouriteIconState checks it first.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_tab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        currentTabSelected = 0;
        // The extra must be 0 to 4: setUpTabs selects the tab at this index, and requireNonNull
        // throws if no such tab exists.
        currentTabSelected = getIntent().getIntExtra("KEY_TAB_POSITION", 0);
        setUpTabs();
        // Runs before cinemaId is read at the next steps. That is fine because the Firebase
        // callback arrives later on the main thread, by which time cinemaId holds the intent's
        // value.
        getFavouriteStatus();
        cinemaName = getIntent().getStringExtra("KEY_CINEMA_NAME");
        setTitle(cinemaName);
        recyclerViewMoviesShowing = findViewById(R.id.recyclerViewBottomView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewMoviesShowing.setLayoutManager(layoutManager);
        cinemaId = getIntent().getStringExtra("KEY_CINEMA_ID");
        dateShowingModifier = getIntent().getIntExtra("KEY_DATE_SHOWING", 0);
        moviesShowing = new ArrayList<>();
        textNoMovieToShow = findViewById(R.id.mtextNoShowtime);
        mTextCinemaLocation = findViewById(R.id.textCinemaLocation);
        mTextMoviesShowing = findViewById(R.id.textMoviesShowing);
        mTextPricing = findViewById(R.id.textMoviesPrice);
        mTextPricing.setVisibility(View.GONE);
        // Loads the initially selected day. Selecting that tab inside setUpTabs happened before
        // the listener was attached, so this is the only load for it.
        getCinemaDetails(cinemaId);
    }

    private void setUpTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab i is labelled by Utils.getTabFormattedDate(i), and its index i is later passed to
        // the request-date formatters, so labels and requests stay aligned.
        for (int i = 0; i < 5; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabFormattedDate(i)));
        }
        // The listener is attached only after the five tabs are added and the requested date tab
        // is selected, so neither can trigger a fetch from onTabSelected. That matters because the
        // RecyclerView and cinemaId are not assigned until later in onCreate.
        Objects.requireNonNull(tabLayout.getTabAt(currentTabSelected)).select();
        tabLayout.setOnTabSelectedListener(this);
        // Scrollable mode lets all five date labels fit on narrow screens.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Stored before refetching because getCinemaDetails builds the request date from
        // currentTabSelected.
        currentTabSelected = tab.getPosition();
        setBottomInfo();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Reloads the same cinema for the newly selected day.
     */
    private void setBottomInfo() {
        getCinemaDetails(cinemaId);
    }

    private void getFavouriteStatus() {
        // When the caller flags the cinema as a favourite, the database read is skipped. Otherwise
        // isFavouriteCinema stays false until the Firebase snapshot shows a match.
        if (getIntent().getBooleanExtra("MODE_CINEMA_FAVOURITE", false)) {
            isFavouriteCinema = true;
        } else {
            getFavouriteStatusFromDb();
        }
    }

    private void getFavouriteStatusFromDb() {
        //load user favourites from firebase
        firebaseFavouriteCinemaRef = FirebaseDatabase.getInstance().getReference().
                child("users").
                child(Utils.getUserUniqueId()).
                child("favouriteCinemas");
        // Reads the favourites list once; the listener also removes itself after its first
        // delivery.
        firebaseFavouriteCinemaRef.addListenerForSingleValueEvent(event);
    }

    /**
     * Converts every child under favouriteCinemas to a FavouriteCinema and stops at the first one
     * whose house id equals cinemaId. With no match the status is left unchanged, so it stays
     * false.
     */
    private void checkForFavourite(DataSnapshot dataSnapshot) {
        ArrayList<FavouriteCinema> cinemaList = new ArrayList<>();
        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            cinemaList.add(postSnapshot.getValue(FavouriteCinema.class));
        }
        for (FavouriteCinema item : cinemaList) {
            if (item.getHouseId().equals(cinemaId)) {
                isFavouriteCinema = true;
                setFavouriteIconState();
                break;
            }
        }
    }

    private void setFavouriteIconState() {
        // Item 0 is taken to be the favourite action of menu_cinema_detail. Before the menu exists
        // this does nothing, and onCreateOptionsMenu calls it again so a status resolved earlier
        // is still shown.
        if (menu != null && menu.getItem(0) != null) {
            if (isFavouriteCinema) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
            } else {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));
            }
        }
    }

    @Override
    public void onStartActivityCallback(Intent intent) {
        User user = CinemApp.getInstance().getUser_2();
        // Forwards the currently selected day, not the launch value, so the detail screen opens on
        // the day the user is viewing.
        intent.putExtra("KEY_DATE_SHOWING", currentTabSelected);
        if (!user.getCountry().equals("IT")) {
            startActivity(intent);
        } else {
            // Italian movie ids containing "-" are not opened
            if (!intent.getStringExtra("KEY_MOVIE_ID").contains("-")) {
                startActivity(intent);
            }
        }
    }

    /**
     * Example: a non-Italian user on tab 2 sends getCinemaInformationDate(houseId,
     * Utils.getFormattedDate(2), country code from PrefUtils). An Italian user sends
     * getCinemaShowtimesForeignIT(houseId, Utils.getFormattedDateIT(2)) instead.
     */
    private void getCinemaDetails(String houseId) {
        User user = CinemApp.getInstance().getUser_2();
        // Both views are hidden before each request so the previous day's list does not stay
        // visible while a new tab loads. onFailure shows the no-showtime text.
        recyclerViewMoviesShowing.setVisibility(View.GONE);
        textNoMovieToShow.setVisibility(View.GONE);
        // The country is derived once from the stored coordinates and written back to the shared
        // user object, so later fetches and onStartActivityCallback read the cached value.
        if (user.getCountry() == null) {
            user.setCountry(Utils.getCountryCode(user.getLocation_lat(), user.getLocation_lon()));
        }
        if (!user.getCountry().equals("IT")) {
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).
                    getCinemaInformationDate(houseId, Utils.getFormattedDate(currentTabSelected),
                            PrefUtils.getWebMediaCountryCOde(user.getCountry())).enqueue(new Callback<Cinema>() {
                @Override
                public void onResponse(Call<Cinema> call, Response<Cinema> response) {
                    // validResponse checks every link of the getter chain dereferenced below, so a
                    // partial body falls to the no-showtime branch rather than throwing.
                    if (response.isSuccessful() && validResponse(response.body())) {
                        recyclerViewMoviesShowing.setVisibility(View.VISIBLE);
                        ArrayList<Movie> movies = response.body().getTheaters().getHouse().getSchedule().getmoviesShowing();
                        mTextCinemaLocation.setText(response.body().getTheaters().getHouse().getLocation());
                        // The movie count fills the format string; for example, seven movies
                        // insert 7.
                        mTextMoviesShowing.setText(String.format(getResources().getString(R.string.cinema_details_movies_showing), movies.size()));
                        // This endpoint supplies no extra movie info, so the adapter receives null
                        // for it.
                        updateMoviesShowingArray(movies, null);
                    } else {
                        //error
                        textNoMovieToShow.setVisibility(View.VISIBLE);
                        textNoMovieToShow.setText(R.string.no_showtime_available);
                        Utils.print("No movies returned!");
                        Utils.print("Unsuccessful - error: " + response.toString());
                    }
                }

                @Override
                public void onFailure(Call<Cinema> call, Throwable t) {
                    textNoMovieToShow.setVisibility(View.VISIBLE);
                    textNoMovieToShow.setText(R.string.no_showtime_available);
                    Utils.print("Unsuccessful - error: " + t.getMessage());
                    t.printStackTrace();
                }
            });
        } else {
            //retrieve using alternative api for Italian cinemas
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).
                    getCinemaShowtimesForeignIT(houseId, Utils.getFormattedDateIT(currentTabSelected)).enqueue(new Callback<CinemaIT>() {
                @Override
                public void onResponse(Call<CinemaIT> call, Response<CinemaIT> response) {
                    // validResponseIT covers the chain down to the movie list; location, market,
                    // price and movies are read afterwards with their own handling.
                    if (response.isSuccessful() && validResponseIT(response.body())) {
                        recyclerViewMoviesShowing.setVisibility(View.VISIBLE);
                        ArrayList<Movie> movies = response.body().getContentMovieStream().getTheaters().getHouse().getSchedule().getmoviesShowing();
                        // The location line joins the house location and market with a comma, e.g.
                        // "Via Roma 1" and "Milano" become "Via Roma 1, Milano".
                        String location = response.body().
                                getContentMovieStream().
                                getTheaters().
                                getHouse().getLocation() + ", " +
                                response.body().
                                        getContentMovieStream().
                                        getTheaters().
                                        getHouse().
                                        getMarket();
                        mTextCinemaLocation.setText(location);
                        mTextMoviesShowing.setText(String.format(getResources().getString(R.string.cinema_details_movies_showing), movies.size()));
                        // The pricing line is shown only when a price object with a non-empty
                        // adult list exists; it starts hidden in onCreate.
                        if (response.body().getContentMovieStream().getTheaters().getHouse().getPrice() != null) {
                            Pricing pricing = response.body().getContentMovieStream().getTheaters().getHouse().getPrice();
                            StringBuilder stringBuilder = new StringBuilder();
                            if (pricing.adult != null && !pricing.adult.isEmpty()) {
                                for (int i = 0; i < pricing.adult.size(); i++) {
                                    stringBuilder.append(pricing.adult.get(i));
                                    stringBuilder.append(", ");
                                }
                                mTextPricing.setVisibility(View.VISIBLE);
                                // Each adult price is followed by ", ", and the substring drops
                                // the final two characters. For example, ["8.00", "6.50"] builds
                                // "8.00, 6.50, " and shows "8.00, 6.50". The empty-list check
                                // ensures the builder has at least two characters here.
                                mTextPricing.setText(getString(R.string.price) + " " + stringBuilder.toString().substring(0, stringBuilder.length() - 2));
                            }
                        }
                        // When the response has no movies block, an empty list is passed so the
                        // adapter never receives null on the Italian path.
                        List<MovieInfo> movieInfoList = response.body().getContentMovieStream().getTheaters().getMovies() != null ? response.body().getContentMovieStream().getTheaters().getMovies().getMoviesInfo() : new ArrayList<>();
                        updateMoviesShowingArray(movies, movieInfoList);
                    } else {
                        //error
                        textNoMovieToShow.setVisibility(View.VISIBLE);
                        textNoMovieToShow.setText(R.string.no_showtime_available);
                        Utils.print("No movies returned!");
                        Utils.print("Unsuccessful - error: " + response.toString());
                    }
                }

                @Override
                public void onFailure(Call<CinemaIT> call, Throwable t) {
                    textNoMovieToShow.setVisibility(View.VISIBLE);
                    textNoMovieToShow.setText(R.string.no_showtime_available);
                    Utils.print("Unsuccessful - error: " + t.getMessage());
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Called after onOptionsItemSelected has already flipped isFavouriteCinema, so the value here
     * is the requested new state. Guests get a message, the flip is undone and the icon reverts,
     * and nothing is written. Other users have the cinema added when the new state is true and
     * removed by id when it is false.
     */
    private void handleFavouriteToggle() {
        if (CinemApp.getInstance().getUser_2().getDisplay_name().equals("guest")) {
            Snackbar.make(mTextCinemaLocation, getString(R.string.cinema_added_favourite_guest), Snackbar.LENGTH_LONG).show();
            isFavouriteCinema = !isFavouriteCinema;
            setFavouriteIconState();
        } else {
            if (isFavouriteCinema) {
                Snackbar.make(mTextCinemaLocation, cinemaName + " " + getString(R.string.cinema_added_favourite), Snackbar.LENGTH_SHORT).show();
                FirebaseDBHelper dbHelper = new FirebaseDBHelper();
                dbHelper.addUserFavouriteToDB(cinemaName, cinemaId);
            } else {
                Snackbar.make(mTextCinemaLocation, cinemaName + " " + getString(R.string.cinema_removed_favourite), Snackbar.LENGTH_SHORT).show();
                FirebaseDBHelper dbHelper = new FirebaseDBHelper();
                dbHelper.removeUserFavouriteFromDBFromId(cinemaId);
            }
        }
    }

    /**
     * A new adapter is built on every load, carrying the cinema id, name and date offset it needs
     * to open movie details.
     */
    private void updateMoviesShowingArray(ArrayList<Movie> movies, List<MovieInfo> movieInfoList) {
        this.moviesShowing = movies;
        this.movieInfos = movieInfoList;
        CinemaInfoAdapter adapter = new CinemaInfoAdapter(this, cinemaId, dateShowingModifier, movies, cinemaName, movieInfoList);
        recyclerViewMoviesShowing.setAdapter(adapter);
    }

    /**
     * Kept as a field so onDataChange can pass the same instance to removeEventListener. On
     * cancellation the error is only logged and the favourite status stays false.
     */
    private final ValueEventListener event = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            checkForFavourite(dataSnapshot);
            firebaseFavouriteCinemaRef.removeEventListener(event);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Utils.print(databaseError.getMessage());
        }
    };

    /**
     * Returns true only when the whole path down to the movie list is non-null; the first null
     * short-circuits to false.
     */
    private boolean validResponse(Cinema body) {
        return body != null &&
                body.getTheaters() != null &&
                body.getTheaters().getHouse() != null &&
                body.getTheaters().getHouse().getSchedule() != null &&
                body.getTheaters().getHouse().getSchedule().getmoviesShowing() != null;
    }

    /**
     * Same check as validResponse, one level deeper under getContentMovieStream for the Italian
     * response.
     */
    private boolean validResponseIT(CinemaIT cinemaIT) {
        return (cinemaIT != null &&
                cinemaIT.getContentMovieStream() != null &&
                cinemaIT.getContentMovieStream().getTheaters() != null &&
                cinemaIT.getContentMovieStream().getTheaters().getHouse() != null &&
                cinemaIT.getContentMovieStream().getTheaters().getHouse().getSchedule() != null &&
                cinemaIT.getContentMovieStream().getTheaters().getHouse().getSchedule().getmoviesShowing() != null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackButton();
    }

    private void handleBackButton() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cinema_detail, menu);
        this.menu = menu;
        // Applies a favourite status that may have been resolved before the menu was created.
        setFavouriteIconState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_favourite) {
            // The flag and icon change immediately; handleFavouriteToggle then persists the change
            // or, for guests, reverts it.
            isFavouriteCinema = !isFavouriteCinema;
            setFavouriteIconState();
            handleFavouriteToggle();
            return true;
        }
        // The toolbar up arrow closes this screen the same way the back button does.
        if (id == android.R.id.home) {
            handleBackButton();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
