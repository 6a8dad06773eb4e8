/*
 * Shows a map of nearby cinemas screening one movie on one of five selectable days, with a bottom
 * sheet giving the chosen cinema's address, distance, showtimes and check-in count. onMapReady,
 * tab changes, place searches and large camera moves all go through retrieveCinemasNearBy. That
 * method checks country availability, queries the cinema API (Italian or other endpoints) and
 * turns the cinemas showing the movie into markers. Selecting a marker sets currentPosInHouses,
 * which drives setBottomInfo, the showtime request and a one-off Firebase read of check-ins before
 * the adapter is built. EventBus events adjust the attending count while the activity is started.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.CheckInShowtimeInfo;
import com.zaltevia.cinemapp.model.MapClusterItem;
import com.zaltevia.cinemapp.model.Screening;
import com.zaltevia.cinemapp.model.ScreeningWholeDay;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.model.api.Cinema;
import com.zaltevia.cinemapp.model.api.CinemaIT;
import com.zaltevia.cinemapp.model.api.CinemasNearby;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.model.api.contentMovieTheaters;
import com.zaltevia.cinemapp.model.events.UpdateUsersAttendingEvent;
import com.zaltevia.cinemapp.ui.adapters.CheckInAdapter;
import com.zaltevia.cinemapp.ui.interfaces.ScreeningIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.CheckCountryAvailabilityTask;
import com.zaltevia.cinemapp.utils.PermissionUtils;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.SearchPlaceLocationTask;
import com.zaltevia.cinemapp.utils.Utils;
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for Movie Match Screen.
 */

public class MovieMatchActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, TabLayout.OnTabSelectedListener, GoogleMap.OnMapClickListener,
        ScreeningIntentAdapterCallback, GoogleMap.OnCameraChangeListener, CheckCountryAvailabilityTask.CountryAvailabilityListener,
        SearchPlaceLocationTask.SearchPlaceLocationListener {

    /**
     * Request code passed to PermissionUtils.requestPermission; onRequestPermissionsResult ignores
     * any result carrying a different code.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Used only in onCameraChange: a refresh starts once the camera target is more than 10 × 0.66
     * = 6.6 miles from the last search centre. The search radius itself comes from the user's
     * profile, not from this constant.
     */
    private static final int RADIUS_IN_MILLES = 10;
    private static final String TAG = MovieMatchActivity.class.getSimpleName();

    /**
     * Zoom level applied by every camera move this activity makes, whether to the user, a searched
     * place or a selected cinema.
     */
    private final int DEFAULT_MAP_ZOOM = 12;

    /**
     * Bottom sheet layout and behaviour.
     */
    private LinearLayout layoutBottomSheet;
    private BottomSheetBehavior<View> bottomSheetBehavior;

    /**
     * Progress bars for the showtimes and the map refresh.
     */
    private ProgressBar movieProgressbar;
    private ProgressBar refreshingMapProgressbar;

    /**
     * TextViews for title, address cinemaDistance, CinemaTimes and showings.
     */
    private TextView textBottomTitle;
    private TextView textBottomAddress;
    private TextView textBottomDistance;
    private TextView textBottomMoviesShowing;
    private TextView textBottomUsersAttending;

    /**
     * Every house from the last successful nearby-cinemas reply, including those not showing the
     * movie. Only the filtered subset gets markers, but currentPosInHouses indexes this full list.
     * It stays null until the first reply, which updateSelectedCinemaInfo relies on.
     */
    private ArrayList<House> houses;

    private CheckInAdapter checkInAdapter;

    private GoogleMap mMap;

    /**
     * Set when the location permission is refused and consumed in onResumeFragments, which shows
     * the error dialog and clears it.
     */
    private boolean mPermissionDenied = false;

    /**
     * Centre of the most recent cinema search; getCinemasNearby overwrites it, and onCameraChange
     * measures camera movement from it.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;

    /**
     * The location of the current user.
     */
    private double mUserLatitude = 0.0;
    /**
     * Set in onMapReady from the stored profile, not the device fix, and used only for the
     * distance shown in the bottom sheet; searching elsewhere does not change it.
     */
    private double mUserLongitude = 0.0;

    /**
     * Member for whether activity is refreshing the map.
     */
    private boolean mRefreshingMap = false;

    /**
     * Recyclerview of the showtimes for the selected cinema.
     */
    private RecyclerView recyclerViewMoviesShowing;


    /**
     * Name and id of the selected cinema, refreshed on each selection and passed to
     * CinemaDetailsActivity and to the showtime adapter.
     */
    private String currentCinemaName;
    private String currentCinemaID;

    /**
     * The current movie id and title.
     */
    private String movieId = "";
    /**
     * Both come from the launching intent: movieId filters cinemas and picks the movie out of each
     * schedule, while movieName is the screen title and goes to the adapter.
     */
    private String movieName;

    /**
     * Cluster manager for map items.
     */
    private ClusterManager<MapClusterItem> mClusterManager;

    /**
     * Member for selected date
     */
    private int currentTabSelected = 0;

    /**
     * Index of the selected cinema in houses.
     */
    private int currentPosInHouses;

    /**
     * Total of attending users across all showtimes of the selected cinema, set from the Firebase
     * read and then moved by one per UpdateUsersAttendingEvent.
     */
    private int curruntCheckInCount = 0;

    /**
     * Reads the movie extras, builds the tabs and bottom sheet, then asks for the map
     * asynchronously; nothing is fetched until onMapReady runs. Extras are required, since a
     * launch without them throws from requireNonNull.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_match);

        movieId = Objects.requireNonNull(getIntent().getExtras()).getString("KEY_MOVIE_ID");
        movieName = getIntent().getExtras().getString("KEY_MOVIE_TITLE");
        setTitle(movieName);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        setUpTabs();

        // The tabs set currentTabSelected and the bottom sheet binds the views that map callbacks
        // later write to, so both must run before getMapAsync can lead to onMapReady.
        setUpBottomLayout();

        // The map fragment must exist in the layout under R.id.container; getMapAsync calls
        // onMapReady on this activity once the map is usable.
        SupportMapFragment mapFragment = Objects.requireNonNull((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container));
        mapFragment.getMapAsync(this);
    }

    /**
     * Registering here and unregistering in onStop keeps the EventBus subscription balanced, so
     * attendance events only reach a started activity and the views it updates.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Re-reads showtimes and check-ins for the selected cinema whenever the screen returns, for
     * example from CinemaDetailsActivity. On the first resume houses is still null, so it does
     * nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSelectedCinemaInfo();
    }

    /**
     * Builds five date tabs. A tab's position is the day offset that Utils turns into the date for
     * every cinema, showtime and check-in request.
     */
    private void setUpTabs() {
        TabLayout tabLayout = findViewById(R.id.tabs);
        int mNumOfTabs = 5;
        for (int i = 0; i < mNumOfTabs; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabFormattedDate(i)));
        }
        // The listener is registered after the tabs are added, so building them triggers no
        // search; the first search comes from onMapReady.
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        currentTabSelected = 0;
    }


    /**
     * Sets up the bottom sheet layout and its views.
     */
    private void setUpBottomLayout() {
        layoutBottomSheet = findViewById(R.id.layoutBottomSheet);
        bottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);

        // A tap on a collapsed sheet expands it, and a tap in any other state opens the selected
        // cinema's details. Which cinema opens depends on currentCinemaName and currentCinemaID
        // from the last selection.
        layoutBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    showTutorialOnExpandedBottomSheet();
                } else {
                    Intent cinemaDetailsIntent = new Intent(MovieMatchActivity.this, CinemaDetailsActivity.class);
                    cinemaDetailsIntent.putExtra("KEY_CINEMA_NAME", currentCinemaName);
                    cinemaDetailsIntent.putExtra("KEY_CINEMA_ID", currentCinemaID);
                    cinemaDetailsIntent.putExtra("MODE_CINEMA_FAVOURITE", false);
                    startActivity(cinemaDetailsIntent);
                }
            }
        });

        /**
         * Initialize all textviews.
         */
        textBottomTitle = findViewById(R.id.textBottomTitle);
        textBottomAddress = findViewById(R.id.textCinemaAddress);
        textBottomDistance = findViewById(R.id.textCinemaDistance);
        textBottomMoviesShowing = findViewById(R.id.textBottomMoviesShowing);
        textBottomUsersAttending = findViewById(R.id.textBottomUsersAttending);

        /**
         * Initialize all progress bars.
         */
        movieProgressbar = findViewById(R.id.movies_progressbar);
        refreshingMapProgressbar = findViewById(R.id.refreshing_map_progressbar);
        // Tints the indeterminate spinner white by multiplying its colours.
        refreshingMapProgressbar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.white),
                android.graphics.PorterDuff.Mode.MULTIPLY);

        /* Recyclerview for the showtimes. */
        recyclerViewMoviesShowing = findViewById(R.id.recyclerViewBottomView);

        // Showtimes scroll horizontally in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMoviesShowing.setLayoutManager(layoutManager);
    }

    /**
     * Hides the cinema text while a nearby search runs; hideRefreshingMapProgressBar has to follow
     * on each path that ends the search, or the text stays hidden.
     */
    private void showRefreshingMapProgressBar() {
        textBottomTitle.setVisibility(View.INVISIBLE);
        textBottomAddress.setVisibility(View.INVISIBLE);
        textBottomDistance.setVisibility(View.INVISIBLE);
        refreshingMapProgressbar.setVisibility(View.VISIBLE);
    }

    private void hideRefreshingMapProgressBar() {
        textBottomTitle.setVisibility(View.VISIBLE);
        textBottomAddress.setVisibility(View.VISIBLE);
        textBottomDistance.setVisibility(View.VISIBLE);
        refreshingMapProgressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Methods for the Map and Map Marker Selection.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // enableMyLocation asks for fine location if needed and returns without waiting; when the
        // answer arrives, onRequestPermissionsResult calls this method again. The check below
        // stops this first pass unless fine or coarse location is already granted.
        enableMyLocation();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission check required", Toast.LENGTH_SHORT).show();
            return;
        }

        mMap.setMyLocationEnabled(true);

        // Centres first on the location stored in the user profile; a last-known device fix, if
        // any, replaces this a few lines below.
        if (CinemApp.getInstance().getUser_2() != null) {
            LatLng latLng = new LatLng(Objects.requireNonNull(CinemApp.getInstance().getUser_2()).getLocation_lat(),
                    CinemApp.getInstance().getUser_2().getLocation_lon());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_ZOOM));
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();

        // getBestProvider with true returns only an enabled provider, or null when none is
        // enabled, in which case no last-known fix is read.
        String provider = Objects.requireNonNull(locationManager).getBestProvider(criteria, true);

        // From here on marker taps select cinemas and camera moves may start a new search, both
        // through this activity.
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraChangeListener(this);

        Location location = provider != null ? locationManager.getLastKnownLocation(provider) : null;

        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            LatLng latLng = new LatLng(latitude, longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_ZOOM));
        }

        // The search centre is the profile location, not the device fix used for the camera, and
        // the same location is kept in mUserLatitude/mUserLongitude for distances.
        User user = CinemApp.getInstance().getUser_2();

        mCurrentLatitude = user.getLocation_lat();
        mCurrentLongitude = user.getLocation_lon();
        mUserLatitude = user.getLocation_lat();
        mUserLongitude = user.getLocation_lon();

        retrieveCinemasNearBy(mCurrentLatitude, mCurrentLongitude);
    }

    /**
     * This method is when the user clicks a marker. It will show the information about the cinema
     * and users attending a particular movie beneath.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map also apply its default marker behaviour of centring the
        // camera on the marker and opening its info window.
        onMarkerSelected(marker.getId());
        return false;
    }

    /**
     * Method to programmatically select a marker on the map and set its information as the cinema
     * information.
     */
    private void onMarkerSelected(String id) {
        // Marker selected.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A marker id that matches no house gives -1, which makes updateSelectedCinemaInfo leave
        // the sheet untouched.
        currentPosInHouses = findHouseFromMarkerId(id);
        updateSelectedCinemaInfo();
    }

    /**
     * Method to updated the current title and location information about the place selected.
     */
    private void updateSelectedCinemaInfo() {
        // currentPosInHouses is reset to -1 whenever new markers are added, so nothing is shown
        // until a house from the current list is selected.
        if (currentPosInHouses != -1 && houses != null) {
            House house = houses.get(currentPosInHouses);
            currentCinemaName = house.getName();
            currentCinemaID = house.getHouseId();

            // setBottomInfo fills the texts again and starts the showtime request, so this call
            // also refreshes showtimes and check-ins.
            setBottomInfo(currentPosInHouses, house.getHouseId());
        }
    }

    /**
     * Method to show the cinema information from the marker selected/clicked.
     */
    private void setBottomInfo(int position, String cinemaId) {
        // position indexes houses and cinemaId is that house's id; the caller passes both from the
        // same house.
        House house = houses.get(position);

        textBottomTitle.setText(house.getName());
        // Italian houses show only the street of the structured address, other countries the
        // preformatted address string. The country comes from the user profile, matching the
        // endpoint set used to load the houses.
        if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            textBottomAddress.setText(house.getAddress().getStreet());
        } else {
            textBottomAddress.setText(house.getAddressString());
        }
        // Distance is from the user's stored location, not from the search centre, so it does not
        // change when the map is moved.
        textBottomDistance.setText(Utils.getActualDistanceFromUser(house.getGeolocation(),
                mUserLatitude, mUserLongitude));
        currentCinemaName = house.getName();
        currentCinemaID = house.getHouseId();

        getShowtimeInfo(cinemaId, movieId);
    }


    @Override
    public void onBackPressed() {
        backButtonBehavior();
    }

    /**
     * Shared by the system back key and the toolbar up arrow. A sheet in any state other than
     * hidden or collapsed is collapsed first, and only a collapsed or hidden sheet lets the
     * activity close.
     */
    private void backButtonBehavior() {
        // Collapse the bottom sheet first; otherwise leave the screen.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();

        }
    }

    /**
     * Method for data collection based on date picker date, cinema name/ID and movie name/id.
     */

    private void getShowtimeInfo(String cinemaId, String movieId) {
        // The spinner replaces the list until the matching movie is found in the reply; the list
        // is then shown while the check-ins load.
        movieProgressbar.setVisibility(View.VISIBLE);
        recyclerViewMoviesShowing.setVisibility(View.INVISIBLE);

        final User user = CinemApp.getInstance().getUser_2();

        // Non-Italian countries use the foreign showtimes endpoint with the tab's formatted date
        // plus the current and cached language settings. Italy uses its own endpoint and date
        // format, and its reply wraps the house in an extra content layer.
        if (!user.getCountry().equals("IT")) {
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry())
                    .getCinemaShowtimesForeign(cinemaId, Utils.getFormattedDate(currentTabSelected),
                            PrefUtils.getFormattedLanguage(), PrefUtils.getCachedFormattedLanguage(),
                            PrefUtils.getCachedFormattedLanguage())
                    .enqueue(new Callback<Cinema>() {
                        @Override
                        public void onResponse(Call<Cinema> call, Response<Cinema> response) {

                            // Only a successful reply whose house has a schedule reaches
                            // findScheduleForSelectedMovie.
                            if (response.isSuccessful()) {
                                //get movies.
                                if (Objects.requireNonNull(response.body()).getTheaters().getHouse().getSchedule() != null) {
                                    List<Movie> movies = response.body().getTheaters().getHouse().getSchedule().getMovies();

                                    findScheduleForSelectedMovie(movies, movieId, cinemaId);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Cinema> call, Throwable t) {
                            t.printStackTrace();
                            movieProgressbar.setVisibility(View.GONE);
                            Utils.toast("Could not load showtimes!");
                        }
                    });
        } else {
            //Get house for IT.
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry())
                    .getCinemaShowtimesForeignIT(cinemaId, Utils.getFormattedDateIT(currentTabSelected))
                    .enqueue(new Callback<CinemaIT>() {
                        @Override
                        public void onResponse(Call<CinemaIT> call,
                                               Response<CinemaIT> response) {
                            if (response.isSuccessful()) {

                                // The body, its content layer and its house are each checked
                                // before use; if any of them is missing, the day counts as having
                                // no showtimes.
                                if (response.body() != null && response.body().getContentMovieStream() != null && response.body().getContentMovieStream().getTheaters().getHouse() != null) {
                                    if (response.body().getContentMovieStream().getTheaters().getHouse().getSchedule() != null) {
                                        List<Movie> movies = response.body().getContentMovieStream().getTheaters().getHouse().getSchedule().getMovies();

                                        findScheduleForSelectedMovie(movies, movieId, cinemaId);

                                    }
                                } else {
                                    Utils.toast("No showtime for this day!");
                                    // This clears every cinema marker from the map as well as
                                    // hiding the spinner and the list.
                                    mMap.clear();
                                    movieProgressbar.setVisibility(View.GONE);
                                    recyclerViewMoviesShowing.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CinemaIT> call, Throwable t) {
                            t.printStackTrace();
                            movieProgressbar.setVisibility(View.GONE);
                            Utils.toast("Could not load showtimes!");
                        }
                    });
        }
    }

    /**
     * Method to find the selected movie in the movie list and call add it to the recyclerview
     * for adaption.
     */
    private void findScheduleForSelectedMovie(List<Movie> movies, String selectedMovie, String cinemaId) {
        // Each movie whose id equals selectedMovie rebuilds the showtimes and texts; the loop does
        // not stop at the first match.
        for (int i = 0; i < movies.size(); i++) {
            if (movies.get(i).getMovieId().equals(selectedMovie)) {

                // movie schedule could be array list of objects, strings or object.
                Object scheduleObject = movies.get(i).getShowtimes().getShowtimes();

                // The API may give the showtimes as one string, a string array or a list. The
                // helper turns all three into a String[], so the count and the adapter see the
                // same values.
                String[] scheduleStringArray = getScheduleStringArrayFromObject(scheduleObject);

                setRecyclerViewAdapter(getScheduleStringArrayFromObject(scheduleObject), selectedMovie, cinemaId);

                // The count shown is the number of showtimes; for example, a schedule of three
                // times gives 3 followed by the screenings_count string.
                String screeningsText = scheduleStringArray.length + " " + getString(R.string.screenings_count);
                textBottomMoviesShowing.setText(screeningsText);

                movieProgressbar.setVisibility(View.GONE);
                recyclerViewMoviesShowing.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Method to setup the recyclerview and adapter based on showtimes found.
     */

    private void setRecyclerViewAdapter(String[] scheduleStringArray, String selectedMovie, String cinemaId) {
        // Builds one CheckInShowtimeInfo per showtime, in schedule order. countUsersCheckedIn
        // fills in the attendance fields later and also builds the adapter.
        List<CheckInShowtimeInfo> arrayCheckInInformation = new ArrayList<>();

        for (String aScheduleStringArray : scheduleStringArray) {
            CheckInShowtimeInfo checkInShowtimeInfo = new CheckInShowtimeInfo(aScheduleStringArray);
            arrayCheckInInformation.add(checkInShowtimeInfo);
        }

        countUsersCheckedIn(arrayCheckInInformation, selectedMovie, cinemaId);

    }

    /**
     * Method to find each user signed up from the Firebase Realtime Database.
     */
    private void countUsersCheckedIn(final List<CheckInShowtimeInfo> arrayCheckInInformation, String selectedMovie, String cinemaId) {

        // Reads check-ins once from checkIns/<date>/<cinemaId>/<movieId>, where each child is
        // keyed by a showtime string and holds a users node. The read is single-shot, so later
        // changes reach the screen through UpdateUsersAttendingEvent instead.
        FirebaseDatabase.getInstance().getReference()
                .child("checkIns")
                .child(Utils.getFormattedDate(currentTabSelected))
                .child(cinemaId)
                .child(selectedMovie)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Utils.print("onDatChanged: " + dataSnapshot.toString());
                        int totalUsers = 0;
                        for (DataSnapshot showtimeSnapshot : dataSnapshot.getChildren()) {
                            Iterable<DataSnapshot> snapshots = showtimeSnapshot.child("users").getChildren();
                            ArrayList<UserCheckedIn> usersCheckedIn = new ArrayList<>();
                            // Matches the snapshot key to a showtime in the list by exact string
                            // equality; a key with no matching showtime is skipped and its users
                            // are not counted.
                            int pos = -1;
                            for (int i = 0; i < arrayCheckInInformation.size(); i++) {
                                if (showtimeSnapshot.getKey().equals(arrayCheckInInformation.get(i).getShowtime())) {
                                    pos = i;
                                    break;
                                }
                            }
                            if (pos == -1) {
                                continue;
                            }
                            for (DataSnapshot usersSnapshot : snapshots) {
                                UserCheckedIn userCheckedIn = usersSnapshot.getValue(UserCheckedIn.class);
                                // Only entries with attending set are counted. Worked example:
                                // showtimes A and B, and a key B with three users, two of them
                                // attending and one of those this device's user. Item B then gets
                                // two users and the current-user flag, item A gets nothing, and
                                // the total is 2.
                                if (userCheckedIn.getAttending()) {
                                    usersCheckedIn.add(userCheckedIn);
                                    if (userCheckedIn.getuId().equals(Utils.getUserUniqueId())) {
                                        arrayCheckInInformation.get(pos).setCurrentUserAttending(true);
                                    }
                                }
                            }
                            totalUsers += usersCheckedIn.size();
                            arrayCheckInInformation.get(pos).setUsersAttending(usersCheckedIn);
                        }
                        Utils.print("TOTAL USER COUNT: " + totalUsers);
                        // The total replaces any earlier count, including adjustments that events
                        // made since the last read.
                        curruntCheckInCount = totalUsers;

                        textBottomUsersAttending.setText(curruntCheckInCount + " " + getString(R.string.users_attending_count));

                        // The adapter is only built here, after the read; if the read is
                        // cancelled, no adapter is set for this request.
                        setShowtimesAdapter(arrayCheckInInformation);


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Utils.print(databaseError.getMessage() + "\n" + databaseError.getMessage());
                    }
                });

    }

    /**
     * Method to set the adapter once user checkin data has been received from FB.
     *
     * @param arrayCheckInInformation - list of checkin showtime info objects.
     */
    private void setShowtimesAdapter(List<CheckInShowtimeInfo> arrayCheckInInformation) {
        // With no houses there is no geolocation to give the adapter, so the list is just revealed
        // and no adapter is built.
        if (houses.size() == 0) {
            recyclerViewMoviesShowing.setVisibility(View.VISIBLE);
            movieProgressbar.setVisibility(View.GONE);
            return;
        }

        House cinema;
        // An out-of-range position, such as -1 after markers are reset, falls back to the last
        // house, so the adapter still gets a geolocation.
        if (currentPosInHouses < houses.size() && currentPosInHouses >= 0) {
            cinema = houses.get(currentPosInHouses);
        } else {
            cinema = houses.get(houses.size() - 1);
        }

        // The adapter receives the cinema, movie, formatted date, tab index and this activity as
        // ScreeningIntentAdapterCallback, so the screens it launches go through
        // onStartActivityCallback.
        checkInAdapter = new CheckInAdapter(currentCinemaID, movieId, Utils.getFormattedDate(currentTabSelected),
                arrayCheckInInformation, movieName, currentCinemaName, currentTabSelected, cinema.getGeolocation(), this);
        recyclerViewMoviesShowing.setAdapter(checkInAdapter);
        // An empty adapter leaves the list's visibility as it was.
        if (checkInAdapter.getItemCount() > 0) {
            recyclerViewMoviesShowing.setVisibility(View.VISIBLE);
            //Scroll to the first showtime
            recyclerViewMoviesShowing.smoothScrollToPosition(0);
        }
        checkInAdapter.notifyDataSetChanged();
        showTutorialOnCollapsedBottomSheet();
    }

    /**
     * Helper method for finding showtime info.
     */
    private String[] getScheduleStringArrayFromObject(Object schedule) {
        // A single string s becomes the one-element array {s}, and a list is copied into a new
        // String[]. Any other type, null included, gives an empty array.
        if (schedule instanceof String)
            return new String[]{(String) schedule};
        else if (schedule instanceof String[])
            return (String[]) schedule;
        else if (schedule instanceof List)
            return (String[]) ((List) schedule).toArray(new String[0]);
        else
            return new String[]{};
    }

    /**
     * Linear search of the full houses list by the marker id stored in addMarkerForEachCinema;
     * houses without a marker never match, and -1 means no match.
     */
    private int findHouseFromMarkerId(String markerId) {
        for (int i = 0; i < houses.size(); i++) {
            if (markerId.equals(houses.get(i).getMarkerId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hook for a tutorial on the collapsed bottom layout; currently it only looks up the anchor view.
     */
    private void showTutorialOnCollapsedBottomSheet() {
        layoutBottomSheet.findViewById(R.id.relative1);
    }

    /* Used for android support fragment classes. */
    @Override
    protected void onResumeFragments() {
        // The denial dialog is shown here, after fragments have resumed, because fragment
        // transactions are not allowed while the activity's state may still be saved. The flag is
        // then cleared so the dialog appears once per denial.
        super.onResumeFragments();
        if (mPermissionDenied) {
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted
     */
    private void enableMyLocation() {

        // 1. Request the fine location permission if it has not been granted yet.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
            return;
        }

        // 2. Otherwise, enable the my location layer.
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // With the map ready, the whole onMapReady pass runs again, because the first pass stopped
        // at the permission check. Without a map, enableMyLocation only finds the permission
        // granted, and the rest waits for onMapReady.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            if (mMap != null) {
                onMapReady(mMap);
            } else {
                enableMyLocation();
            }
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_movie_match, menu);

        // Submitting a query clears focus from the search view and geocodes the text; typing alone
        // does nothing, as onQueryTextChange returns false.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_place_hint));
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        searchView.clearFocus();
                        onSearchPlace(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        return false;
                    }
                });

        return true;
    }

    /**
     * SearchPlaceLocationTask geocodes the text in the background with the current user and
     * reports back through this activity's SearchPlaceLocationListener methods.
     */
    private void onSearchPlace(CharSequence query) {
        //Manage the place to search...
        new SearchPlaceLocationTask(getApplicationContext(), query.toString(), CinemApp.getInstance().getUser_2(),
                this).execute();
    }


    /**
     * The up arrow follows the same rule as the back key; super is still called for every item
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backButtonBehavior();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showScreeningsForDay(ArrayList<Screening> allScreeningsForDay) {
        int totalAttending = 0;
        ScreeningWholeDay screeningWholeDay = new ScreeningWholeDay();
        screeningWholeDay.setCinemaId(allScreeningsForDay.get(0).getCinemaId());
        screeningWholeDay.setLocationLat(allScreeningsForDay.get(0).getLocationLat());
        screeningWholeDay.setLocationLon(allScreeningsForDay.get(0).getLocationLon());
        for (Screening s : allScreeningsForDay) {
            totalAttending += s.getAttendingCount();
        }
        screeningWholeDay.setAttendingCount(totalAttending);

        showScreeningsOnMap(screeningWholeDay);
    }

    private void showScreeningsOnMap(ScreeningWholeDay screeningWholeDay) {
        mClusterManager = new ClusterManager<>(this, mMap);
        mMap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        MapClusterItem mapClusterItem = new MapClusterItem(Double.valueOf(screeningWholeDay.getLocationLat()),
                Double.valueOf(screeningWholeDay.getLocationLon()));
        mClusterManager.addItem(mapClusterItem);
    }

    private List<UserCheckedIn> getUsersCheckedIn(DataSnapshot dataSnapshot) {
        List<UserCheckedIn> usersCheckedIn = new ArrayList<>();
        Iterable<DataSnapshot> snapshots = dataSnapshot.child("users").getChildren();
        for (DataSnapshot usersSnapshot : snapshots) {
            UserCheckedIn userCheckedIn = usersSnapshot.getValue(UserCheckedIn.class);
            usersCheckedIn.add(userCheckedIn);
        }
        return usersCheckedIn;
    }

    /**
     * Returns the default house to open the bottom sheet and move the camera position
     */
    private String getDefaultCinemaId() {
        // Optional KEY_CINEMA_ID extra. When it is absent this returns null, no house id equals
        // it, and the first marker is chosen instead.
        return getIntent().getStringExtra("KEY_CINEMA_ID");
    }

    /**
     * Switching day keeps the current search centre and reloads cinemas for the new date offset,
     * where position 0 is the first tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentTabSelected = tab.getPosition();
        retrieveCinemasNearBy(mCurrentLatitude, mCurrentLongitude);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * synchronized together with mRefreshingMap lets only one refresh run at a time; calls made
     * while one is in progress are dropped, not queued. Whichever completion path ends the refresh
     * clears the flag.
     */
    private synchronized void retrieveCinemasNearBy(double latitude, double longitude) {
        if (!mRefreshingMap) {
            mRefreshingMap = true;
            showRefreshingMapProgressBar();
            //Check country availability and retrieve cinemas...
            new CheckCountryAvailabilityTask(getApplicationContext(), latitude, longitude, this).execute();
        }
    }

    /**
     * Called by CheckCountryAvailabilityTask with the coordinates it was given. An unsupported
     * country ends the refresh here, clearing the spinner and the flag so a later move can try
     * again.
     */
    @Override
    public void onCheckedCountryAvailability(double latitude, double longitude, boolean countryAvailable) {
        if (countryAvailable) {
            // The search radius comes from the user's profile.
            getCinemasNearby(CinemApp.getInstance().getUser_2().getRadius(), latitude, longitude);
        } else {
            // The message attaches to the map view when one exists, and falls back to a Toast
            // otherwise.
            SupportMapFragment container = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (container != null && container.getView() != null) {
                Snackbar.make(container.getView(), R.string.country_not_available, Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.country_not_available, Toast.LENGTH_LONG).show();
            }
            hideRefreshingMapProgressBar();
            mRefreshingMap = false;
        }
    }

    /**
     * Method to get all cinemas in a particular radius of the user location.
     */
    private void getCinemasNearby(int radius, double latitude, double longitude) {
        // Records the search centre before the request, so onCameraChange measures from here even
        // while the reply is pending.
        final User user = CinemApp.getInstance().getUser_2();
        mCurrentLatitude = latitude;
        mCurrentLongitude = longitude;
        if (user.getCountry().equals("IT")) {
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry())
                    .getCinemasInRadiusIT(radius, String.valueOf(latitude), String.valueOf(longitude), Utils.getFormattedDateIT(currentTabSelected))
                    .enqueue(new Callback<contentMovieTheaters>() {
                        @Override
                        public void onResponse(Call<contentMovieTheaters> call, Response<contentMovieTheaters> response) {
                            // The spinner is hidden first, so every response, successful or not,
                            // restores the cinema texts.
                            hideRefreshingMapProgressBar();
                            if (response.isSuccessful()) {
                                contentMovieTheaters theaterObjects = response.body();
                                // A null theater means no cinemas in the radius; the previous
                                // houses and markers are left as they were.
                                if (Objects.requireNonNull(theaterObjects).getContentMovieTheaters().getRadius().getTheater() == null) {
                                    Utils.toast("No cinemas in radius, try expanding search!");
                                } else {
                                    // houses keeps the whole reply, while tmpHouses keeps only
                                    // houses whose schedule lists movieId. A house is added once,
                                    // at its first matching movie, and houses without a schedule
                                    // are left out.
                                    houses = theaterObjects.getContentMovieTheaters().getRadius().getTheater().getHouses();
                                    ArrayList<House> tmpHouses = new ArrayList<>();
                                    for (House house : houses) {
                                        if (house.getSchedule() != null) {
                                            List<Movie> movies = house.getSchedule().movies;
                                            for (int i = 0; i < movies.size(); i++) {
                                                if (movies.get(i).getMovieId().equals(movieId)) {
                                                    tmpHouses.add(house);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    addMarkerForEachCinema(tmpHouses);
                                }
                            } else {
                                Utils.print("Unsuccessful");
                            }
                            // Cleared after all work on the reply, so a new refresh can start.
                            mRefreshingMap = false;
                        }

                        @Override
                        public void onFailure(Call<contentMovieTheaters> call, Throwable t) {
                            t.printStackTrace();
                            hideRefreshingMapProgressBar();
                            mRefreshingMap = false;
                        }
                    });
        } else {
            // Same flow as the Italian branch, using the non-Italian endpoint and date format and
            // a reply without the content wrapper.
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry())
                    .getCinemasInRadius(radius, String.valueOf(latitude), String.valueOf(longitude), Utils.getFormattedDate(currentTabSelected))
                    .enqueue(new Callback<CinemasNearby>() {
                        @Override
                        public void onResponse(Call<CinemasNearby> call, Response<CinemasNearby> response) {
                            hideRefreshingMapProgressBar();
                            if (response.isSuccessful()) {
                                CinemasNearby cinemas = response.body();

                                if (Objects.requireNonNull(cinemas).getRadius().getTheater() == null) {
                                    Utils.toast("No cinemas in radius, try expanding search!");
                                } else {
                                    houses = cinemas.getRadius().getTheater().getHouses();
                                    ArrayList<House> tmpHouses = new ArrayList<>();
                                    for (House house : houses) {
                                        if (house.getSchedule() != null) {
                                            List<Movie> movies = house.getSchedule().movies;
                                            for (int i = 0; i < movies.size(); i++) {
                                                if (movies.get(i).getMovieId().equals(movieId)) {
                                                    tmpHouses.add(house);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    addMarkerForEachCinema(tmpHouses);
                                }
                            } else {
                                Utils.print("Unsuccessful");
                            }
                            mRefreshingMap = false;
                        }

                        @Override
                        public void onFailure(Call<CinemasNearby> call, Throwable t) {
                            t.printStackTrace();
                            hideRefreshingMapProgressBar();
                            mRefreshingMap = false;
                        }
                    });
        }
    }

    /**
     * Method for adding a marker or pin for each cinema on the google map.
     */
    private void addMarkerForEachCinema(ArrayList<House> houses) {
        // Removes old markers before placing new ones; with the selection reset, nothing is shown
        // until a house is selected below.
        mMap.clear();
        currentPosInHouses = -1;
        // With no matching cinema the sheet shows the no-screenings text and stops reacting to
        // taps; otherwise taps are turned back on.
        if (houses.size() == 0) {
            noScreeningsToday();
        } else {
            layoutBottomSheet.setClickable(true);
        }
        String currentCinemaId = getDefaultCinemaId();
        boolean isCurrentCinemaIdFound = false;
        List<Marker> markers = new ArrayList<>(houses.size());
        for (House house : houses) {
            LatLng latLng = new LatLng(Double.valueOf(house.getGeolocation().getLat()),
                    Double.valueOf(house.getGeolocation().getLon()));
            MarkerOptions marker = new MarkerOptions().position(latLng).title(house.getName());
            Marker gMarker = mMap.addMarker(marker);
            // Storing the map's marker id on the house is what lets marker taps find it through
            // findHouseFromMarkerId.
            house.setMarkerId(gMarker.getId());
            markers.add(gMarker);
            // The cinema named by the intent is selected, centred and given an open info window;
            // with several matches, the last one wins.
            if (house.getHouseId().equals(currentCinemaId)) {
                isCurrentCinemaIdFound = true;
                onMarkerSelected(house.getMarkerId());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(house.getLatLngFromGeoLocation(), DEFAULT_MAP_ZOOM));
                gMarker.showInfoWindow();
            }
        }
        // Without a match, the first marker in reply order is selected.
        if (!isCurrentCinemaIdFound) {
            chooseFirstHouseByDefault(markers);
        }
    }

    private void chooseFirstHouseByDefault(List<Marker> markers) {
        if (markers.size() > 0) {
            Marker defMarker = markers.get(0);

            defMarker.showInfoWindow();
            // Calling onMarkerClick directly runs only this activity's selection logic. The map's
            // default marker behaviour follows only real taps, so the info window and camera move
            // are done explicitly.
            onMarkerClick(defMarker);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defMarker.getPosition(), DEFAULT_MAP_ZOOM));
        }
    }

    private void setUpClusterer() {
        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<>(this, mMap);

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.

        mMap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        // Add cluster items (markers) to the cluster manager.
        addItems();
    }

    private void addItems() {
        final double LAT = 51.514516;
        final double LNG = -0.127006;
        // Set some lat/lng coordinates to start with.
        double lat = LAT;
        double lng = LNG;

        // Add ten cluster items in close proximity, for purposes of this example.
        for (int i = 0; i < 10; i++) {
            double offset = i / 60d;
            lat = lat + offset;
            lng = lng + offset;
            MapClusterItem offsetItem = new MapClusterItem(lat, lng);
            mClusterManager.addItem(offsetItem);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Blanks every bottom-sheet text except the title and makes the sheet non-clickable, so it
     * neither expands nor opens details.
     */
    private void noScreeningsToday() {
        recyclerViewMoviesShowing.setVisibility(View.INVISIBLE);
        textBottomTitle.setText(getString(R.string.no_screenings));
        textBottomAddress.setText("");
        textBottomDistance.setText("");
        textBottomUsersAttending.setText("");
        textBottomMoviesShowing.setText("");
        layoutBottomSheet.setClickable(false);
    }

    /**
     * Lets the showtime adapter launch screens through this activity.
     */
    @Override
    public void onStartActivityCallback(Intent intent) {
        startActivity(intent);
    }

    /**
     * Retrieve cinemas when camera position changes (User navigates the map)
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // distanceBetween writes the metres between the search centre and the camera target into
        // result[0]. Worked example: 12,000 m × 0.00062137 ≈ 7.46 miles, above the 6.6-mile
        // threshold, so cinemas are reloaded around the new target; 8,000 m ≈ 4.97 miles does not
        // trigger a reload.
        float[] result = new float[1];
        Location.distanceBetween(mCurrentLatitude, mCurrentLongitude, cameraPosition.target.latitude, cameraPosition.target.longitude, result);
        //Calc distance in miles from meters
        float distanceInMiles = (float) (result[0] * 0.00062137);
        Log.d(TAG, "Distance: " + distanceInMiles);
        if (distanceInMiles > (RADIUS_IN_MILLES * 0.66)) {
            Log.d(TAG, "Refreshing map...");
            retrieveCinemasNearBy(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }


    @Override
    public void onSearchPlaceLocation(Address place) {
        // The camera moves first, then cinemas are searched around the found place; the search is
        // skipped if another refresh is still running.
        LatLng newLocation = new LatLng(place.getLatitude(), place.getLongitude());
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, DEFAULT_MAP_ZOOM));
        retrieveCinemasNearBy(place.getLatitude(), place.getLongitude());
    }

    @Override
    public void onSearchPlaceNotFound() {
        // Same Snackbar-or-Toast fallback as for an unavailable country, here with a short Toast.
        SupportMapFragment container = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (container != null && container.getView() != null) {
            Snackbar.make(container.getView(), R.string.search_place_not_found, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.search_place_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSearchPlaceError() {
        SupportMapFragment container = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (container != null && container.getView() != null) {
            Snackbar.make(container.getView(), R.string.search_place_error, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.search_place_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showTutorialOnExpandedBottomSheet() {
    }

    /**
     * Adjusts the count by one per event without re-reading Firebase. With a single showtime, the
     * selected cinema is reloaded and a fresh read replaces the count; with more, the list scrolls
     * to the changed item.
     */
    @Subscribe
    public void onMessageEvent(UpdateUsersAttendingEvent updateUsersAttendingEvent) {
        if (updateUsersAttendingEvent.attending) {
            curruntCheckInCount++;
        } else {
            curruntCheckInCount--;
        }
        textBottomUsersAttending.setText(String.valueOf(curruntCheckInCount) + " " + getString(R.string.users_attending_count));

        Utils.print("POSITION: " + updateUsersAttendingEvent.itemPosition);
        if (checkInAdapter.getItemCount() == 1) {
            updateSelectedCinemaInfo();
        } else {
            recyclerViewMoviesShowing.smoothScrollToPosition(updateUsersAttendingEvent.itemPosition);
        }
        checkInAdapter.notifyDataSetChanged();
    }
}
