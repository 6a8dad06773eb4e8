/*
 * Shows the cinemas that play one movie on the date picked by a tab position, with a button that
 * widens the search up to twice. Every onStart runs findCinemasShowingMovie. On the first search
 * of tab 0, it filters cinemas saved in default SharedPreferences under "cinemaCallApi". Otherwise
 * it sends a request around the user's stored coordinates with a radius that grows by 20 per
 * expansion, capped at 50: the Italian endpoint returns all cinemas, which are filtered here by
 * movie id and a count limit, while the generic one filters by movie id itself.
 * handleReturnedCinemas shows the result in CinemasShowingMovieAdapter and wires the expand
 * button, and cinema taps are forwarded to mCallback.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.GPSCoordinates;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.CinemasNearby;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.model.api.contentMovieTheaters;
import com.zaltevia.cinemapp.ui.adapters.CinemasShowingMovieAdapter;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailCallback;
import com.zaltevia.cinemapp.utils.SingleShotLocationProvider;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CinemasShowingMovieFragment extends Fragment implements MovieDetailCallback {

    /**
     * The callback given to newInstance; a fragment recreated without it forwards to its host.
     */
    private MovieDetailCallback mCallback;
    private TextView textViewNoCinemasNearby;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private CinemasShowingMovieAdapter adapter;
    private String movieId;
    private int datePosition; // Tab position that determines the date to fetch results of
    private View view;
    private List<House> housesShowingFilm;
    private Button expandSearchBtn;
    /**
     * Number of times the expand button has widened the search, from 0 up to 2; it drives the
     * radius, the cache choice, the count limit and the button label.
     */
    private int searchTimes = 0;
    private GPSCoordinates location;

    public static CinemasShowingMovieFragment newInstance(String movieId, int datePosition, MovieDetailCallback interfaceCallback) {
        CinemasShowingMovieFragment fragment = new CinemasShowingMovieFragment();
        Bundle args = new Bundle();
        // These keys are read back in onCreate, so they survive recreation, unlike the callback.
        args.putString("KEY_MOVIE_ID", movieId);
        args.putInt("KEY_TAB_POSITION", datePosition);
        fragment.mCallback = interfaceCallback;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException when the host activity does not implement
        // MovieDetailCallback.
        if (mCallback == null) mCallback = (MovieDetailCallback) getActivity();
        if (getArguments() != null) {
            movieId = getArguments().getString("KEY_MOVIE_ID");
            // A missing tab position defaults to 0, the first date, which is also the only one
            // that may use the cache.
            datePosition = getArguments().getInt("KEY_TAB_POSITION", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment repeats the search or the cache read.
        findCinemasShowingMovie();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no container no view is inflated, so the view fields stay null.
        if (container == null) return null;
        view = inflater.inflate(R.layout.fragment_cinemas_showing, container, false);
        progressBar = view.findViewById(R.id.progressBarfragmentCinemasShowing);
        textViewNoCinemasNearby = view.findViewById(R.id.textNoCinemasNearbyCinemaShowing);
        mRecyclerView = view.findViewById(R.id.headedRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        expandSearchBtn = view.findViewById(R.id.expand_search_button);
        return view;
    }

    private void getUserLocationAndNearbyCinemas() {
        Utils.print("Awaiting user location");
        // One fix is requested; each outcome either searches, asks for permission, or searches
        // anyway.
        SingleShotLocationProvider.requestSingleUpdate(new SingleShotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(GPSCoordinates location) {
                CinemasShowingMovieFragment.this.location = location;
                findCinemasShowingMovie();
            }

            @Override
            public void onLocationPermissionDenied() {
                askForLocationPermission();
            }

            @Override
            public void noLocationAvailable() {
                location = location;
                // The search still runs without a fix because it uses the coordinates stored on
                // the user.
                findCinemasShowingMovie();
                Utils.print(getClass().getSimpleName() + " - " + "noLocationAvailable!");
            }
        }, getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull final int[] grantResults) {
        switch (requestCode) {
            // Must equal the request code in askForLocationPermission.
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getUserLocationAndNearbyCinemas();
                } else {
                    // The Snackbar's action asks again, so a denial can be retried from the
                    // message.
                    Snackbar.make(textViewNoCinemasNearby, getString(R.string.we_need_user_location_message), Snackbar.LENGTH_LONG)
                            .setAction(CinemApp.getInstance().getString(R.string.enable_permission), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askForLocationPermission();
                                }
                            }).show();
                }
                break;
        }
    }

    private void askForLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
    }


    private void findCinemasShowingMovie() {
        User user = CinemApp.getInstance().getUser_2();

        // 1- Check search time and date

        // On the first search for the first date tab, use the locally stored cinemas (if any are stored)
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CinemApp.getInstance());
        // The sum equals the radius only when searchTimes is 0, so the cache is used only on the
        // first search, only for tab 0, and only if something was saved.
        if (user.getRadius() + (searchTimes * 20) == user.getRadius() && datePosition == 0 && preferences.contains("cinemaCallApi")) {
            // The default is never used because contains was checked first.
            String cinemasString = preferences.getString("cinemaCallApi", "defaultStringIfNothingFound");
            Type type = new TypeToken<ArrayList<House>>() {
            }.getType();
            ArrayList<House> shoppedCinemas = new Gson().fromJson(cinemasString, type);
            ArrayList<House> localCinemas = new ArrayList<>();

            // Cinemas without a schedule are skipped; there is no break, so a cinema whose
            // schedule lists the movie id twice is added twice.
            for (House cinema : shoppedCinemas) {
                if (cinema.getSchedule() != null) {
                    List<Movie> movies = cinema.getSchedule().movies;
                    for (int i = 0; i < movies.size(); i++) {
                        if (movies.get(i).getMovieId().equals(movieId)) localCinemas.add(cinema);
                    }
                }
            }
            handleReturnedCinemas(localCinemas);
        } else {
            // Otherwise shop again for cinemas.
            // Each expansion adds 20 to the user's radius, capped at 50
            int searchRadius;
            // Example: user radius 15 gives 15, then 35, then 55 capped to 50 as searchTimes goes
            // 0, 1, 2.
            if (user.getRadius() + (searchTimes * 20) > 50) {
                searchRadius = 50;
            } else {
                searchRadius = user.getRadius() + (searchTimes * 20);
            }

            // 2 - Shop for cinemas showing film
            if (user.getCountry().equals("IT")){
                // The Italian endpoint gets the date for the tab in its own format and no movie
                // id, so filtering happens in onResponse.
                CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).getCinemasInRadiusIT(searchRadius, String.valueOf(user.getLocation_lat()), String.valueOf(user.getLocation_lon()), Utils.getFormattedDateIT(datePosition)).enqueue(new Callback<contentMovieTheaters>() {
                    @Override
                    public void onResponse(@NonNull Call<contentMovieTheaters> call, @NonNull Response<contentMovieTheaters> response) {
                        if (response.isSuccessful()) {
                            // A null theater means nothing is playing in range; a successful
                            // response with no body throws in requireNonNull.
                            if (Objects.requireNonNull(response.body()).getContentMovieTheaters().getRadius().getTheater() == null){
                                Utils.toast(CinemApp.getInstance().getString(R.string.movie_not_showing_locally));
                                progressBar.setVisibility(View.GONE);
                                textViewNoCinemasNearby.setVisibility(View.VISIBLE);
                            }else {
                                ArrayList<House> cinemasShowingMovie = response.body().getContentMovieTheaters().getRadius().getTheater().getHouses();

                                // Check number of cinemas expected to load
                                ArrayList<House> showingMovie = new ArrayList<>();
                                // The limit grows with the expansions: 5, then 10, then 20 for
                                // searchTimes 0, 1 and 2 or more.
                                int cinemasToLoad = 5;
                                switch (searchTimes) {
                                    case 0:
                                        cinemasToLoad = 5;
                                        break;
                                    case 1:
                                        cinemasToLoad = 10;
                                        break;
                                    default:
                                        cinemasToLoad = 20;
                                        break;
                                }

                                // Create the lists of cinemas showing movie with this id
                                for (House house : cinemasShowingMovie) {
                                    // Each house is added at most once, at its first schedule
                                    // entry matching movieId, and only while the list is below the
                                    // limit; e.g. with limit 5 and 8 matches, the first 5 in
                                    // response order are kept.
                                    if (house.getSchedule() != null) {
                                        List<Movie> movies = house.getSchedule().movies;
                                        for (int i = 0; i < movies.size(); i++) {
                                            if (showingMovie.size() < cinemasToLoad && movies.get(i).getMovieId().equals(movieId)) {
                                                showingMovie.add(house);
                                                break;
                                            } else if (showingMovie.size() > cinemasToLoad) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                // 3 Handle returned cinemas
                                Utils.print("Local cinemas: " + showingMovie.size());
                                handleReturnedCinemas(showingMovie);
                            }

                        } else {
                            // Non-2xx status shows the empty message and keeps any earlier list.
                            Utils.print("Unsuccessful");
                            progressBar.setVisibility(View.GONE);
                            textViewNoCinemasNearby.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<contentMovieTheaters> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        textViewNoCinemasNearby.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                // The generic endpoint takes the movie id and filters by it, so its houses are
                // shown whole with no count limit.
                CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).getCinemasInRadiusMVId(searchRadius, String.valueOf(user.getLocation_lat()), String.valueOf(user.getLocation_lon()), Utils.getFormattedDate(datePosition), movieId).enqueue(new Callback<CinemasNearby>() {
                    @Override
                    public void onResponse(@NonNull Call<CinemasNearby> call, @NonNull Response<CinemasNearby> response) {
                        if (response.isSuccessful()) {
                            if (Objects.requireNonNull(response.body()).getRadius().getTheater() == null){
                                Utils.toast(CinemApp.getInstance().getString(R.string.movie_not_showing_locally));
                                progressBar.setVisibility(View.GONE);
                                textViewNoCinemasNearby.setVisibility(View.VISIBLE);
                            }else {
                                ArrayList<House> showingMovie = response.body().getRadius().getTheater().getHouses();

                                // 3 Handle returned cinemas
                                Utils.print("Local cinemas: " + showingMovie.size());
                                handleReturnedCinemas(showingMovie);
                            }

                        } else {
                            Utils.print("Unsuccessful");
                            progressBar.setVisibility(View.GONE);
                            textViewNoCinemasNearby.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CinemasNearby> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        textViewNoCinemasNearby.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

    }


    private void handleReturnedCinemas(List<House> houses) {

        // Every result path, including the cache, hides the spinner here.
        progressBar.setVisibility(View.GONE);
        if (searchTimes == 0) {
            // The label reads as a first or a further expansion depending on how many have
            // happened.
            expandSearchBtn.setText(R.string.expand_search_area_label);
        } else {
            expandSearchBtn.setText(R.string.expand_search_further_area_label);
        }

        housesShowingFilm = houses;
        int cinemas = housesShowingFilm.size();
        // With no cinemas the adapter is not replaced, so an earlier list, if any, stays under the
        // empty message.
        if (cinemas > 0) {
            // Show at most 5 cinemas on the first search
            if (cinemas > 5 && searchTimes == 0) setUpAdapter(housesShowingFilm.subList(0, 5));
            else setUpAdapter(housesShowingFilm);

            textViewNoCinemasNearby.setVisibility(View.GONE);
        } else {
            textViewNoCinemasNearby.setVisibility(View.VISIBLE);
        }

        // Handle expanding search
        if (searchTimes < 2) {
            expandSearchBtn.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each result, so it always reads the latest
        // housesShowingFilm.
        expandSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 20 stored results means more were fetched than shown; e.g. a first
                // generic search returning 20 shows 5, and this click shows all 20 without a new
                // request.
                if (housesShowingFilm.size() == 20) {
                    // update recycler
                    adapter.setCinemas(housesShowingFilm);
                    adapter.notifyDataSetChanged();
                    expandSearchBtn.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Incremented before the search, so the next radius and limit already use the
                    // new count.
                    searchTimes++;
                    if (searchTimes == 2) {
                        expandSearchBtn.setVisibility(View.GONE);
                    }
                    // searchTimes is now above 0, so the cache is skipped and a wider request is
                    // sent.
                    findCinemasShowingMovie();
                }
            }
        });
        }

    /**
     * A new adapter is made for every result; it receives this fragment as its selection callback
     * and the movie id.
     */
    private void setUpAdapter(List<House> houses) {

        // Setup adapter
        adapter = new CinemasShowingMovieAdapter(houses, this, movieId);
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    public void onCinemaSelected(String cinemaId, String cinemaName) {
        // Forwards to the callback from newInstance, or after a recreation to the host activity.
        mCallback.onCinemaSelected(cinemaId,cinemaName);
    }
}
