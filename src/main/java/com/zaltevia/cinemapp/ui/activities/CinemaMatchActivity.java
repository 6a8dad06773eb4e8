/*
 * Shows a map of cinemas around the user's profile location, a searched place or wherever the
 * camera is panned to. A bottom sheet lists the films at one selected cinema for the day picked in
 * five date tabs. Once the map is ready, retrieveCinemasNearBy runs an asynchronous country check,
 * then a radius search whose request and response shape depend on whether the user's country is
 * "IT"; it puts one marker per cinema and selects the first. Selecting a marker fills the sheet
 * and loads showtimes, then Firebase check-in counts, before the adapter gets the data. houses,
 * currentPosInHouses, currentTabSelected and the search centre are shared by all these callbacks,
 * and mRefreshingMap stops a new search from starting while one is running.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.GPSCoordinates;
import com.zaltevia.cinemapp.model.MovieUserCount;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.model.api.Cinema;
import com.zaltevia.cinemapp.model.api.CinemaIT;
import com.zaltevia.cinemapp.model.api.CinemasNearby;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.model.api.ITHouse;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.model.api.contentMovieTheaters;
import com.zaltevia.cinemapp.ui.adapters.FavoriteCinemasAdapter;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.CheckCountryAvailabilityTask;
import com.zaltevia.cinemapp.utils.PermissionUtils;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.SearchPlaceLocationTask;
import com.zaltevia.cinemapp.utils.SingleShotLocationProvider;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

public class CinemaMatchActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, TabLayout.OnTabSelectedListener,
        GoogleMap.OnMapClickListener, MovieDetailIntentAdapterCallback, GoogleMap.OnCameraChangeListener,
        CheckCountryAvailabilityTask.CountryAvailabilityListener, SearchPlaceLocationTask.SearchPlaceLocationListener {

    /**
     * Log tag for the distance and refresh messages written by onCameraChange.
     */
    private static final String TAG = CinemaMatchActivity.class.getSimpleName();

    /**
     * Request code for location permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Used twice: it is passed to the movie adapter, and onCameraChange starts a new search once
     * the camera centre moves more than 0.66 of it, i.e. 6.6 miles. The radius sent to the cinema
     * API comes from the user profile instead.
     */
    private static final int RADIUS_IN_MILES = 10;

    /**
     * Zoom for every camera move that centres the map on the profile location, the last known
     * device location or a searched place.
     */
    private final int DEFAULT_MAP_ZOOM = 12;

    /**
     * Flag indicating whether a requested permission has been denied.
     */
    private boolean mPermissionDenied = false;

    private TextView textBottomTitle;
    private TextView textBottomAddress;
    private TextView textBottomDistance;
    private TextView textBottomMoviesShowing;
    private TextView textBottomUsersAttending;

    private GoogleMap mMap;

    /**
     * Built in setUpBottomLayout. Its state drives sheet taps, back presses and map taps: a tap on
     * the expanded sheet opens the detail screen, while back and map taps collapse the sheet.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    /**
     * Index into houses of the selected cinema, or -1 when none is selected. onMarkerClick sets it
     * and chooseFirstHouseByDefault resets it. onResume and onTabSelected reload the sheet only
     * while it is not -1.
     */
    private int currentPosInHouses = -1;

    private LinearLayout layoutBottomSheet;
    private FavoriteCinemasAdapter movieAdapter;
    private RecyclerView recyclerViewMoviesShowing;

    /**
     * Cinemas from the latest successful radius search; each response replaces the whole list.
     * Each House stores the id of its marker, set in addMarkerForEachCinema, so that
     * findHouseFromMarkerId can map a tapped marker back to an index.
     */
    private ArrayList<House> houses;
    private ArrayList<ITHouse> IThouses;

    /**
     * Films with showtimes for the selected cinema and day, from the latest showtime response; its
     * size is the count shown in the sheet.
     */
    private ArrayList<Movie> movies;

    /**
     * Info for every film playing at the selected cinema, including those without showtimes;
     * getCheckInCounts puts it into the order of movies.
     */
    private List<MovieInfo> moviesShowing;

    /**
     * Position 0 to 4 of the selected date tab. It is passed to Utils.getFormattedDate to choose
     * the day for every showtime, radius and check-in query.
     */
    private int currentTabSelected;

    /**
     * Name and id of the selected cinema, sent as extras to CinemaMatchTabActivity when the
     * expanded sheet is tapped.
     */
    private String currentCinemaName;
    private String currentCinemaID;

    private ProgressBar movieProgressbar;

    private TextView textNoMovieToShow;

    private ProgressBar refreshingMapProgressbar;

    /**
     * Centre of the latest cinema search; onCameraChange measures camera movement from this point.
     * It is 0,0 until the profile location or a search sets it.
     */
    private double mCurrentLatitude = 0D;
    private double mCurrentLongitude = 0D;

    /**
     * The profile location, used only for the distance text in the sheet. It stays 0,0 when the
     * profile has no location.
     */
    private double mUserLatitude = 0D;
    private double mUserLongitude = 0D;

    /**
     * True while a country check or radius search is running. retrieveCinemasNearBy ignores calls
     * while it is set, and the callbacks that end a lookup clear it.
     */
    private boolean mRefreshingMap = false;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before setUpTabs and setUpBottomLayout look them up.
        setContentView(R.layout.activity_cinema_match);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The up arrow is handled in onOptionsItemSelected, which sends it to onBackPressed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Tabs and bottom sheet are set up before the map is requested, because onMapReady and the
        // searches it starts use currentTabSelected, the sheet views and bottomSheetBehavior.
        setUpTabs();
        setUpBottomLayout();

        // init maps
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // The map arrives later through onMapReady.
        Objects.requireNonNull(mapFragment).getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides a soft keyboard that may still be open, for example from the search field.
        View view = getCurrentFocus();
        if (view != null) {
            @SuppressLint("ServiceCast") InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Reloads showtimes and check-in counts for the selected cinema each time the screen
        // resumes, such as on return from CinemaMatchTabActivity.
        if (currentPosInHouses != -1) {
            setBottomInfo(currentPosInHouses);
        }
    }

    private void setUpTabs() {
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Adds five tabs, where tab i is labelled Utils.getTabFormattedDate(i). The tab position
        // is later used as the day index for queries.
        for (int i = 0; i < 5; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabFormattedDate(i)));
        }

        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first tab added is selected, so the day index starts at 0 to match it.
        currentTabSelected = 0;
    }

    private void setUpBottomLayout() {

        layoutBottomSheet = findViewById(R.id.layoutBottomSheet);
        layoutBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the expanded sheet opens the cinema detail screen for the selected
                // cinema and day. Tapping a collapsed or hidden sheet only expands it.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                    Intent i = new Intent(CinemaMatchActivity.this, CinemaMatchTabActivity.class);
                    i.putExtra("KEY_CINEMA_NAME", currentCinemaName);
                    i.putExtra("KEY_CINEMA_ID", currentCinemaID);
                    i.putExtra("KEY_TAB_POSITION", currentTabSelected);
                    i.putExtra("MODE_CINEMA_FAVOURITE", false);
                    startActivity(i);

                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    showTutorialOnExpandedBottomSheet();
                }
            }
        });

        textBottomTitle = findViewById(R.id.textBottomTitle);
        textBottomAddress = findViewById(R.id.textCinemaAddress);
        textBottomDistance = findViewById(R.id.textCinemaDistance);
        textBottomMoviesShowing = findViewById(R.id.textBottomMoviesShowing);
        textBottomUsersAttending = findViewById(R.id.textBottomUsersAttending);
        movieProgressbar = findViewById(R.id.movies_progressbar);
        textNoMovieToShow = findViewById(R.id.textNoMovieToShow);

        refreshingMapProgressbar = findViewById(R.id.refreshing_map_progressbar);
        // Tints the map-refresh spinner white with MULTIPLY.
        refreshingMapProgressbar.getIndeterminateDrawable().setColorFilter(ContextCompat
                        .getColor(getApplicationContext(), android.R.color.white),
                PorterDuff.Mode.MULTIPLY);

        recyclerViewMoviesShowing = findViewById(R.id.recyclerViewBottomView);
        // The films scroll sideways in a single row.
        RecyclerView.LayoutManager layoutManger = new LinearLayoutManager(CinemaMatchActivity.this,
                LinearLayoutManager.HORIZONTAL, false);

        recyclerViewMoviesShowing.setLayoutManager(layoutManger);
        movieAdapter = new FavoriteCinemasAdapter(CinemaMatchActivity.this);

        try {
            recyclerViewMoviesShowing.setAdapter(movieAdapter);
        } catch (Exception ignore) {
            return;
        }
        // The behaviour must exist before any marker tap, map tap or back press, because those
        // read its state.
        bottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
    }

    /**
     * Hides the cinema name, address and distance while a search runs, so stale details of the
     * last cinema are not shown.
     */
    private void showRefreshingMapProgressBar() {
        textBottomTitle.setVisibility(View.INVISIBLE);
        textBottomAddress.setVisibility(View.INVISIBLE);
        textBottomDistance.setVisibility(View.INVISIBLE);
        refreshingMapProgressbar.setVisibility(View.VISIBLE);
        textNoMovieToShow.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves textNoMovieToShow as it is; loadMoviesShowing decides whether it shows.
     */
    private void hideRefreshingMapProgressBar() {
        textBottomTitle.setVisibility(View.VISIBLE);
        textBottomAddress.setVisibility(View.VISIBLE);
        textBottomDistance.setVisibility(View.VISIBLE);
        refreshingMapProgressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before enableMyLocation, which turns on the location layer only when
        // mMap is set.
        mMap = googleMap;
        // If fine location is missing this asks for it with request code 1; a grant comes back to
        // onRequestPermissionsResult, which runs onMapReady again.
        enableMyLocation();
        // Setup continues if either fine or coarse location is granted; only when both are missing
        // does it show a toast and stop.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(this, "Permission check required", Toast.LENGTH_SHORT).show();
        } else {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);

            User user = CinemApp.getInstance().getUser_2();

            // A latitude of -1f means that the profile has no location set.
            if (user != null && user.getLocation_lat() != -1f) {
                LatLng userLocation = new LatLng(CinemApp.getInstance().getUser_2()
                        .getLocation_lat(), CinemApp.getInstance().getUser_2().getLocation_lon());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, DEFAULT_MAP_ZOOM));
            }

            // The best enabled provider may be null, in which case no last known fix is read.
            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            String provider =  Objects.requireNonNull(locationManager).getBestProvider(criteria,
                    true);

            // Listeners are registered before the cinema search, so later taps and camera moves
            // reach this activity.
            mMap.setOnMapClickListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnCameraChangeListener(this);

            Location location = provider != null ? locationManager.getLastKnownLocation(provider) : null;

            // A last known device fix, if any, replaces the profile location as the camera centre.
            // The cinema search below still uses the profile location.
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                LatLng userLocation = new LatLng(lat, lng);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, DEFAULT_MAP_ZOOM));
            }

            // Only when a location is set on the user profile, retrieve cinemas nearby it
            if (user != null && user.getLocation_lat() != -1f) {
                // Store app user default location
                mUserLatitude = user.getLocation_lat();
                mUserLongitude = user.getLocation_lon();

                // Assume that a default location is used, hence current location =
                // user location
                mCurrentLatitude = user.getLocation_lat();
                mCurrentLongitude = user.getLocation_lon();

                // Retrieve nearby cinemas
                retrieveCinemasNearBy(mUserLatitude, mUserLongitude);
            }
        }
    }

    /**
     * Called for taps and also directly by chooseFirstHouseByDefault. It collapses the sheet,
     * selects the matching cinema and loads its details.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Utils.print("onMarkerClick: " + marker.getId());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Gives -1 for a marker that no House in the current list claims, and then the sheet is
        // left unchanged.
        currentPosInHouses = findHouseFromMarkerId(marker.getId());
        if (currentPosInHouses != -1) {
            setBottomInfo(currentPosInHouses);
            currentCinemaName = houses.get(currentPosInHouses).getName();
            currentCinemaID = houses.get(currentPosInHouses).getHouseId();
        }

        // Returning false lets the map's default marker behaviour run, which centres the camera
        // and shows the info window.
        return false;
    }

    private void setBottomInfo(int pos) {
        // Does nothing before any successful cinema search has set houses.
        if (houses != null) {
            House house = houses.get(pos);
            textBottomTitle.setText(house.getName());
            // For "IT" users the address comes from the structured address's street; other
            // countries use a ready-made address string.
            if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
                textBottomAddress.setText(house.getAddress().getStreet());
            } else {
                textBottomAddress.setText(house.getAddressString());
            }
            // Distance is measured from the profile location, not from the search centre or the
            // device.
            textBottomDistance.setText(Utils.getActualDistanceFromUser(house.getGeolocation(),
                    mUserLatitude, mUserLongitude));
            loadMoviesShowing(house.getHouseId(), house.getName());
        }
    }

    /**
     * Sends one asynchronous showtime request for the selected day, using a different endpoint and
     * response type for "IT" users. On success it hands the films to getCheckInCounts, which fills
     * the adapter.
     */
    private void loadMoviesShowing(String cinemaId, final String cinemaName) {

        // The list is cleared and hidden behind a spinner until the check-in read shows it again.
        movieAdapter.clear();
        movieProgressbar.setVisibility(View.VISIBLE);
        recyclerViewMoviesShowing.setVisibility(View.INVISIBLE);

        User user = CinemApp.getInstance().getUser_2();

        if (!user.getCountry().equals("IT")) {
            // The same country value is sent as three query arguments.
            String country = PrefUtils.getCountryWWWName(user.getCountry());
            Call<Cinema> callCinema = CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry())
                    .getCinemaShowtimesForeign(cinemaId, Utils.getFormattedDate
                                    (currentTabSelected), country, country,
                            country);
            callCinema.enqueue(new Callback<Cinema>() {

                @Override
                public void onResponse(final Call<Cinema> call,
                                       final Response<Cinema> response) {
                    Utils.print("onResponse");
                    if (response.isSuccessful()) {
                        final Cinema c = response.body();
                        // validResponse has already checked the schedule and its film list for
                        // null, so the branch below fails only when getMovies() is null.
                        if (validResponse(c)) {

                            if (c.getTheaters().getHouse().getSchedule() != null && c.getTheaters()
                                    .getHouse().getSchedule().getMovies() != null) {
                                movies = c.getTheaters().getHouse().getSchedule()
                                        .getmoviesShowing(); //this is the list showing movies with showtimes

                                moviesShowing = c.getTheaters().getMovies().getMoviesInfo();// this
                                // is the list showing ALL movies playing at the cinema,
                                // including the ones without showtimes.

                                textBottomMoviesShowing.setText(movies.size() + " " + getString
                                        (R.string.total_movies_showing));

                                // The spinner is hidden inside this call once the check-in counts
                                // arrive.
                                getCheckInCounts(moviesShowing, currentTabSelected, cinemaId,
                                        movies, cinemaName);

                            } else {
                                Utils.toast("No movies returned!");
                                Utils.print("No movies returned!");
                            }
                        } else {
                            movieProgressbar.setVisibility(View.GONE);
                            textNoMovieToShow.setVisibility(View.VISIBLE);
                            textNoMovieToShow.setText(R.string.no_showtime_available);
                            Utils.print("No movies returned!");
                        }
                    } else {
                        Utils.print("invalid API response");
                        Utils.toast("Invalid API response");
                    }
                }

                @Override
                public void onFailure(final Call<Cinema> call,
                                      final Throwable t) {
                    Utils.print("FAILED: ");
                    t.printStackTrace();
                    movieProgressbar.setVisibility(View.GONE);
                    textNoMovieToShow.setVisibility(View.VISIBLE);
                    textNoMovieToShow.setText(R.string.no_showtime_available);
                }
            });
        } else {
            // Reorders the eight-character date so that characters 0–3, 4–5 and 6–7 become the
            // last, middle and first parts: "abcdefgh" becomes "gh-ef-abcd", the form the "IT"
            // endpoint takes.
            String date = Utils.getFormattedDate(currentTabSelected);
            date = date.substring(6, 8) + "-" + date.substring(4, 6) + "-" +
                    date.substring(0, 4);

            // Clears any earlier "no showtime" message before the new request.
            textNoMovieToShow.setVisibility(View.INVISIBLE);

            Call<CinemaIT> callCinemaIT = CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry())
                    .getCinemaShowtimesForeignIT(cinemaId, date);
            callCinemaIT.enqueue(new Callback<CinemaIT>() {

                @Override
                public void onResponse(final Call<CinemaIT> call,
                                       final Response<CinemaIT> response) {
                    Utils.print("onResponse");
                    if (response.isSuccessful()) {
                        final CinemaIT ct = response.body();
                        if (validResponseIT(ct)) {
                            if (ct.getContentMovieStream().getTheaters().getHouse().getSchedule() != null
                                    && ct.getContentMovieStream().getTheaters().getHouse()
                                    .getSchedule().getMovies() != null) {
                                movies = ct.getContentMovieStream().getTheaters().getHouse()
                                        .getSchedule().getmoviesShowing(); //this is the list showing movies with showtimes

                                // When the response has no film info list, an empty list is used
                                // instead of null, so ordering and array building get an empty
                                // input.
                                moviesShowing = ct.getContentMovieStream().getTheaters()
                                        .getMovies() != null ? ct.getContentMovieStream().getTheaters()
                                        .getMovies().getMoviesInfo() : new ArrayList<>();// this
                                // is the list showing ALL movies playing at the cinema,
                                // including the ones without showtimes.

                                textBottomMoviesShowing.setText(movies.size() + " " + getString
                                        (R.string.total_movies_showing));

                                getCheckInCounts(moviesShowing, currentTabSelected, cinemaId,
                                        movies, cinemaName);

                            } else {
                                Utils.toast("No movies returned!");
                                Utils.print("No movies returned!");
                            }
                        } else {
                            movieProgressbar.setVisibility(View.GONE);
                            textNoMovieToShow.setVisibility(View.VISIBLE);
                            textNoMovieToShow.setText(R.string.no_showtime_available);
                            Utils.print("No movies returned!");
                        }
                    } else {
                        Utils.print("invalid API response");
                        Utils.toast("Invalid API response");
                    }
                }

                @Override
                public void onFailure(final Call<CinemaIT> call,
                                      final Throwable t) {
                    Utils.print("FAILED: ");
                    t.printStackTrace();
                    movieProgressbar.setVisibility(View.GONE);
                    textNoMovieToShow.setVisibility(View.VISIBLE);
                    textNoMovieToShow.setText(R.string.no_showtime_available);
                }
            });

        }
    }

    /**
     * Reads the check-ins once at checkIns/<date>/<cinemaId>. For each film id it counts the users
     * marked attending, then shows the total and gives the adapter the films, posters, local
     * titles and per-film counts.
     */
    private void getCheckInCounts(final List<MovieInfo> moviesInfoClone, int currentDaySelected,
                                  String cinemaId, final
                                  ArrayList<Movie> movies, final String cinemaName) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference();
        // Uses the unreordered date form even for "IT", unlike the showtime request.
        String formattedDate = Utils.getFormattedDate(currentDaySelected);

        myRef.child("checkIns").child(formattedDate).child(cinemaId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Iterable<DataSnapshot> children = dataSnapshot.getChildren();

                        ArrayList<MovieUserCount> movieUserCountArray = new ArrayList<>();

                        int usersGoingTotal = 0;

                        // Each child key is a film id and yields one MovieUserCount, even when its
                        // count is zero.
                        for (DataSnapshot movieId : children) {

                            Iterable<DataSnapshot> movieChildren = movieId.getChildren();

                            String movieIdValue = movieId.getKey();

                            ArrayList<UserCheckedIn> usersCheckedIn = new ArrayList<>();

                            // Every child under the film node is checked, and the users under its
                            // "users" child are added together. For example, one child with users
                            // {attending, not attending} and another with {attending} give a count
                            // of 2, and 2 is added to the total.
                            for (DataSnapshot checkInUsers : movieChildren) {
                                Iterable<DataSnapshot> checkInUsersChildren = checkInUsers
                                        .child("users").getChildren();

                                for (DataSnapshot checkInUser : checkInUsersChildren) {

                                    UserCheckedIn checkedInUser = checkInUser.getValue
                                            (UserCheckedIn.class);

                                    // Only entries whose attending flag is true are counted.
                                    if (checkedInUser.getAttending()) {
                                        usersCheckedIn.add(checkedInUser);
                                        usersGoingTotal++;
                                    }
                                }
                            }

                            MovieUserCount muc = new MovieUserCount(movieIdValue,
                                    usersCheckedIn.size());
                            movieUserCountArray.add(muc);
                        }

                        textBottomUsersAttending.setText(usersGoingTotal + " " + getString(R.string
                                .map_users_going));

                        // Forces a new layout and redraw so the updated text shows.
                        textBottomUsersAttending.requestLayout();
                        textBottomUsersAttending.invalidate();

                        // The movie spinner shown by loadMoviesShowing is hidden here, or in the
                        // branch with no schedule. If the check-in read is cancelled, it stays
                        // visible.
                        movieProgressbar.setVisibility(View.GONE);
                        recyclerViewMoviesShowing.setVisibility(View.VISIBLE);
                        // Posters and local titles are arrays in the same order as movies, which
                        // lists only the titles that have showtimes.
                        List<MovieInfo> moviesInfo = FavoriteCinemasAdapter.inOrderOf(movies, moviesInfoClone);
                        // The poster and title arrays are parallel to movies after the reordering
                        // above.
                        movieAdapter.setCinemaInfo(movies, cinemaId, currentDaySelected,
                                getMoviePosters(moviesInfo),
                                getMovieLocalTitles(moviesInfo), RADIUS_IN_MILES,
                                cinemaName, movieUserCountArray);

                        // Each newly loaded cinema starts with the list scrolled to its first
                        // film.
                        if(movieAdapter.getItemCount() > 0) {
                            recyclerViewMoviesShowing.smoothScrollToPosition(0);
                        }

                        showTutorialOnCollapsedBottomSheet();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Utils.print(databaseError.getMessage());
                    }
                });
    }

    private void showTutorialOnCollapsedBottomSheet() {
        View viewItemOnRecylerView = layoutBottomSheet.findViewById(R.id.relative1);
    }

    private void showTutorialOnExpandedBottomSheet() {
    }

    /**
     * Builds an array in the same order and of the same length as the input; an empty list gives
     * an empty array.
     */
    private String[] getMoviePosters(List<MovieInfo> moviesInfoClone) {
        String posters[] = new String[moviesInfoClone.size()];
        for (int i = 0; i < moviesInfoClone.size(); i++) {
            posters[i] = moviesInfoClone.get(i).getMoviePoster();
        }
        return posters;
    }

    /**
     * Same as getMoviePosters, but holds each film's local name.
     */
    private String[] getMovieLocalTitles(List<MovieInfo> moviesInfoClone) {
        String localnames[] = new String[moviesInfoClone.size()];
        for (int i = 0; i < moviesInfoClone.size(); i++) {
            localnames[i] = moviesInfoClone.get(i).getLocalName();
        }
        return localnames;
    }

    /**
     * Linear search by the marker id stored in addMarkerForEachCinema. The first match wins, and
     * -1 is returned when nothing matches.
     */
    private int findHouseFromMarkerId(String id) {
        for (int i = 0; i < houses.size(); i++) {
            if (id.equals(houses.get(i).getMarkerId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Only fine location is checked here; on a grant the map's location layer is turned on.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onResumeFragments() {
        // The dialog waits until the fragments have resumed, because it is a fragment shown
        // through the fragment manager.
        super.onResumeFragments();
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Reset so the dialog shows once for each denial.
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        // Shown with the tag "dialog" through the activity's fragment manager.
        PermissionUtils.PermissionDeniedDialog.newInstance(true).show(getSupportFragmentManager(),
                "dialog");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_movie_match, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The search action view is used both as a launcher and as a place search field.
        SearchView searchView = (SearchView) searchItem.getActionView();

        if (searchView != null) {
            // Tapping the search icon also starts SearchCinema.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), SearchCinema.class));
                }
            });
        }

        Objects.requireNonNull(searchView).setQueryHint(getResources().getString(R.string
                .search_place_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ChatListActivity.class));
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                onSearchPlace(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false lets the SearchView handle typing in its usual way.
                return false;
            }
        });
        return true;
    }

    /**
     * Runs a background geocoding task; its result comes back through onSearchPlaceLocation,
     * onSearchPlaceNotFound or onSearchPlaceError.
     */
    private void onSearchPlace(CharSequence query) {
        User user = CinemApp.getInstance().getUser_2();

        SearchPlaceLocationTask searchTask = new SearchPlaceLocationTask(
                getApplicationContext(),
                query.toString(),
                user,
                this);
        searchTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so an expanded sheet collapses before the
        // screen closes.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for one location fix after location permission is granted with code 101. A denial asks
     * for permission again, and no fix is only logged.
     */
    private void getSingleLocation() {
        SingleShotLocationProvider.requestSingleUpdate(new SingleShotLocationProvider
                .LocationCallback() {
            @Override
            public void onNewLocationAvailable(GPSCoordinates location) {

                CameraPosition camPos = new CameraPosition(new
                        LatLng(location.getLatitude(), location.getLongitude()), 10f,
                        0f, 0f);
                CameraUpdateFactory.newCameraPosition(camPos);
            }

            @Override
            public void onLocationPermissionDenied() {
                askForLocationPermission();

            }

            @Override
            public void noLocationAvailable() {
                Utils.print(getClass().getSimpleName() + " - noLocationAvailable!");
            }
        }, this);
    }


    @Override
    public void onBackPressed() {
        // The screen closes only when the sheet is hidden or collapsed; any other state, such as
        // expanded, is collapsed first.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN ||
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            super.onBackPressed();
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Starts a search around the given point unless one is already running; calls that arrive
     * while mRefreshingMap is true are dropped. The search begins with an asynchronous country
     * check that reports to onCheckedCountryAvailability.
     */
    private synchronized void retrieveCinemasNearBy(double latitude, double longitude) {
        if (!mRefreshingMap) {
            textNoMovieToShow.setVisibility(View.VISIBLE);
            mRefreshingMap = true;
            // This also hides textNoMovieToShow again, through showRefreshingMapProgressBar.
            showRefreshingMapProgressBar();
            CheckCountryAvailabilityTask checCountryTask = new CheckCountryAvailabilityTask(
                    getApplicationContext(),
                    latitude,
                    longitude,
                    this);
            checCountryTask.execute();
        }
    }

    @Override
    public void onCheckedCountryAvailability(double latitude, double longitude,
                                             boolean countryAvailable) {
        // When the country is supported, the search radius comes from the user profile.
        if (countryAvailable) {
            User user = CinemApp.getInstance().getUser_2();
            getCinemasNearby(user.getRadius(), latitude, longitude);
        } else {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            // Shows a Snackbar on the map view when there is one, and otherwise a toast.
            if (mapFragment != null && mapFragment.getView() != null) {
                Snackbar.make(mapFragment.getView(), R.string.country_not_available,
                        Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.country_not_available, Toast.LENGTH_LONG).show();
            }
            hideRefreshingMapProgressBar();
            // No radius request follows, so the guard is cleared here; the search centre is not
            // updated.
            mRefreshingMap = false;
        }
    }

    private void getCinemasNearby(int radius, double currentLatitude, double currentLongitude) {

        // The new centre is stored before the request, so onCameraChange measures from it even
        // while the request is still running.
        mCurrentLatitude = currentLatitude;
        mCurrentLongitude = currentLongitude;

        User user = CinemApp.getInstance().getUser_2();

        // "IT" users get a request with the reordered date and a wrapped response; other countries
        // get the plain date and a different response type.
        if (user.getCountry().equals("IT")) {

            String date = Utils.getFormattedDate(currentTabSelected);
            date = date.substring(6, 8) + "-" + date.substring(4, 6) + "-" +
                    date.substring(0, 4);

            Call<contentMovieTheaters> call = CinemApp.getInstance().getCinemAppInterfaceAPI
                    (user.getCountry())
                    .getCinemasInRadiusIT(
                            radius,
                            String.valueOf(currentLatitude),
                            String.valueOf(currentLongitude),
                            date
                    );

            call.enqueue(new Callback<contentMovieTheaters>() {

                @Override
                public void onResponse(@NonNull Call<contentMovieTheaters> call,
                                       @NonNull Response<contentMovieTheaters> response) {
                    // The spinner is hidden before the body is checked, so it clears for both
                    // successful and unsuccessful responses.
                    hideRefreshingMapProgressBar();

                    if (response.isSuccessful()) {
                        contentMovieTheaters c = response.body();

                        // When there is no theater in the radius only a toast is shown; the old
                        // markers and houses are kept.
                        if (Objects.requireNonNull(c).getContentMovieTheaters().getRadius()
                                .getTheater() == null) {
                            Utils.toast("No cinemas in radius, try expanding search!");
                        } else {
                            // On this path every cinema returned is kept, without filtering by
                            // schedule.
                            houses = c.getContentMovieTheaters().getRadius().getTheater()
                                    .getHouses();
                            List<Marker> markers = addMarkerForEachCinema(houses);
                            chooseFirstHouseByDefault(markers);
                        }

                    } else {
                        Utils.print("Unsuccessful");
                    }
                    // Cleared at the end of the response so a later camera move or search can
                    // start a new lookup.
                    mRefreshingMap = false;
                }

                @Override
                public void onFailure(@NonNull Call<contentMovieTheaters> call,
                                      @NonNull Throwable t) {
                    t.printStackTrace();
                    hideRefreshingMapProgressBar();
                    mRefreshingMap = false;
                }
            });

        } else {

            Call<CinemasNearby> call = CinemApp.getInstance().getCinemAppInterfaceAPI(
                    CinemApp.getInstance().getUser_2().getCountry()
            ).getCinemasInRadius(
                    radius,
                    String.valueOf(currentLatitude),
                    String.valueOf(currentLongitude),
                    Utils.getFormattedDate(currentTabSelected)
            );

            call.enqueue(new Callback<CinemasNearby>() {

                @Override
                public void onResponse(@NonNull Call<CinemasNearby> call,
                                       @NonNull Response<CinemasNearby> response) {
                    hideRefreshingMapProgressBar();

                    if (response.isSuccessful()) {
                        CinemasNearby c = response.body();

                        // Same no-result handling as the "IT" path.
                        if (Objects.requireNonNull(c).getRadius().getTheater() == null) {
                            Utils.toast("No cinemas in radius, try expanding search!");
                        } else {
                            // Outside "IT", cinemas without a schedule are dropped before markers
                            // are added.
                            houses = filterCinemaWithScreenings(c.getRadius().getTheater()
                                    .getHouses());
                            List<Marker> markers = addMarkerForEachCinema(houses);
                            chooseFirstHouseByDefault(markers);
                        }

                    } else {
                        Utils.print("Unsuccessful");
                    }
                    mRefreshingMap = false;
                }

                @Override
                public void onFailure(@NonNull Call<CinemasNearby> call,
                                      @NonNull Throwable t) {
                    t.printStackTrace();
                    hideRefreshingMapProgressBar();
                    mRefreshingMap = false;
                }
            });
        }
    }

    /**
     * Selects the first marker as if it had been tapped. An empty list leaves the index at -1, so
     * resume and tab changes do not reload the sheet.
     */
    private void chooseFirstHouseByDefault(List<Marker> markers) {

        currentPosInHouses = -1;
        if (markers.size() > 0) {
            Marker m0 = markers.get(0);
            m0.showInfoWindow();
            // onMarkerClick sets currentPosInHouses to 0 and loads that cinema's details.
            onMarkerClick(m0);
            layoutBottomSheet.setVisibility(View.VISIBLE);
        }
    }

    private List<Marker> addMarkerForEachCinema(ArrayList<House> houses) {
        // Removes all earlier markers, so ids stored on older House objects no longer match
        // anything.
        mMap.clear();
        List<Marker> markers = new ArrayList<>(houses.size());
        for (House h : houses) {
            // Coordinates arrive as strings and are parsed with Double.valueOf, which throws
            // NumberFormatException on text that is not numeric.
            LatLng latLng = new LatLng(Double.valueOf(h.getGeolocation().getLat()),
                    Double.valueOf(h.getGeolocation().getLon()));
            MarkerOptions marker = new MarkerOptions().position(latLng).title(h.getName());

            final Marker mark = mMap.addMarker(marker);
            // Stores the marker id on the House, which is what findHouseFromMarkerId matches
            // against. The list that is returned has the same order as houses.
            h.setMarkerId(mark.getId());
            markers.add(mark);
        }
        return markers;
    }

    /**
     * Keeps only the cinemas with a non-null schedule, in their original order; an empty input
     * gives an empty list.
     */
    private ArrayList<House> filterCinemaWithScreenings(ArrayList<House> houses) {
        ArrayList<House> houseWithSchedules = new ArrayList<>();
        for (House mHouse : houses) {
            if (mHouse.getSchedule() != null) {
                houseWithSchedules.add(mHouse);
            }
        }
        return houseWithSchedules;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the day changes here. Showtimes for the same cinema are reloaded, but the markers
        // still come from the day of the last radius search.
        currentTabSelected = tab.getPosition();

        if (currentPosInHouses != -1) {
            setBottomInfo(currentPosInHouses);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap collapses an expanded sheet and leaves other states alone.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }


    /**
     * Request code 101 is sent by askForLocationPermission. A grant of
     * LOCATION_PERMISSION_REQUEST_CODE (1), asked by enableMyLocation when the map was ready, sets
     * the map up now.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A grant for request code 1 runs the map setup again with the stored map.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && PermissionUtils.isPermissionGranted(
                permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            onMapReady(mMap);
        }
        /*
         * This callback is triggered when the user is asked for the permission.
		 * You should check to see if the request was granted or denied.
		 */
        if (requestCode == 101) {// If request is cancelled, the result arrays are empty.
            // Empty result arrays, which happen when the request is cancelled, are handled the
            // same way as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getSingleLocation();
            }

            // Permission was denied.
            else {

                // Explain why the location is needed and offer to ask for the permission again
                Snackbar.make(textBottomAddress, getString(R.string.we_need_user_location_message)
                        , Snackbar.LENGTH_LONG)
                        .setAction(CinemApp.getInstance().getString(R.string.enable_permission),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The Snackbar action asks again with code 101, so the
                                        // answer comes back to this method.
                                        askForLocationPermission();
                                    }
                                }).show();

            }
        }

    }

    private void askForLocationPermission() {
        // Code 101 is the value that onRequestPermissionsResult checks for.
        int PERMISSION_ALL = 101;
        String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};

        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
    }

    private boolean validResponse(Cinema c) {
        // The && chain stops at the first null, so each getter is called only after its parent is
        // known to be non-null.
        return c != null
                && c.getTheaters() != null
                && c.getTheaters().getHouse() != null
                && c.getTheaters().getHouse().getSchedule() != null
                && c.getTheaters().getHouse().getSchedule().getmoviesShowing() != null;
    }

    private boolean validResponseIT(CinemaIT ct) {
        // Every level down to the movies is null-checked.
        return ct != null
                && ct.getContentMovieStream() != null
                && ct.getContentMovieStream().getTheaters() != null
                && ct.getContentMovieStream().getTheaters().getHouse() != null
                && ct.getContentMovieStream().getTheaters().getHouse().getSchedule() != null
                && ct.getContentMovieStream().getTheaters().getHouse().getSchedule().getmoviesShowing() != null;
    }

    @Override
    public void onStartActivityCallback(Intent i) {
        // Outside Italy the detail screen always opens. In Italy it opens only when the chosen
        // movie's id has no "-".
        if (!CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            startActivity(i);
        } else {
            if (!i.getStringExtra("KEY_MOVIE_ID").contains("-")) {
                startActivity(i);
            }
        }
    }

    /**
     * Starts a new search when the camera centre is more than 0.66 × 10 = 6.6 miles from the last
     * search centre. Moving 11,000 m gives 6.835 miles and starts a search; moving 10,000 m gives
     * 6.214 miles and does not.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        float[] results = new float[1];
        Location.distanceBetween(mCurrentLatitude, mCurrentLongitude,
                cameraPosition.target.latitude, cameraPosition.target.longitude, results);
        float distanceMeters = results[0];
        // Converts metres to miles.
        float distanceMiles = (float) (distanceMeters * 0.00062137);
        Log.d(TAG, "Distance: " + distanceMiles);
        double milesOffsetToUpdate = RADIUS_IN_MILES * 0.66;
        if (distanceMiles > milesOffsetToUpdate) {
            Log.d(TAG, "Refreshing map...");
            // If a lookup is still running, retrieveCinemasNearBy drops this call. The distance is
            // measured again on the next camera change.
            retrieveCinemasNearBy(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    @Override
    public void onSearchPlaceLocation(Address location) {
        // The camera moves to the found place and a search starts there directly.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_ZOOM));
        retrieveCinemasNearBy(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onSearchPlaceNotFound() {
        // Shows a Snackbar on the map view when there is one, and otherwise a short toast.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (mapFragment != null && mapFragment.getView() != null) {
            Snackbar.make(mapFragment.getView(), R.string.search_place_not_found,
                    Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.search_place_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSearchPlaceError() {
        // Error feedback follows the same Snackbar-or-toast rule as a place that is not found.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (mapFragment != null && mapFragment.getView() != null) {
            Snackbar.make(mapFragment.getView(), R.string.search_place_error,
                    Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.search_place_error, Toast.LENGTH_SHORT).show();
        }
    }
}
