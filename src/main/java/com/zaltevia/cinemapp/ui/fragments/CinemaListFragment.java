/*
 * Lists the cinemas near the device that have a schedule, sorted by distance or by name, and
 * reports a tapped cinema to the host. Once the view exists, it checks location permission and
 * then asks for a single location fix. The fix goes into a request for cinemas within
 * searchRadius, which uses an Italian endpoint when the user's country is "IT" and a generic one
 * otherwise. Houses with a schedule are sorted and shown by NearbyCinemasAdapter. EventBus events,
 * delivered only between onStart and onStop, change the radius or the sort order and then reload
 * the list.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.GPSCoordinates;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.CinemasNearby;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.model.api.contentMovieTheaters;
import com.zaltevia.cinemapp.model.events.AddCinemasSortEvent;
import com.zaltevia.cinemapp.model.events.RefreshCinemasRadiusEvent;
import com.zaltevia.cinemapp.ui.activities.CinemaMatchTabActivity;
import com.zaltevia.cinemapp.ui.adapters.NearbyCinemasAdapter;
import com.zaltevia.cinemapp.ui.interfaces.CinemaAddedCallback;
import com.zaltevia.cinemapp.ui.interfaces.CinemaIntentCallback;
import com.zaltevia.cinemapp.utils.SingleShotLocationProvider;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CinemaListFragment extends Fragment implements NearbyCinemasAdapter.OnCinemaSelectedListener {

    /**
     * Request code shared by askForLocationPermission and the switch in
     * onRequestPermissionsResult; the two must stay equal or the answer is ignored.
     */
    private static final int LOCATION_PERMISSION = 101;
    /**
     * Set when the host implements CinemaAddedCallback; at most one of this and
     * mCinemaIntentCallback is set by onAttach.
     */
    private CinemaAddedCallback mCallbackInterface;
    /**
     * Set only when the host does not implement CinemaAddedCallback but does implement
     * CinemaIntentCallback.
     */
    private CinemaIntentCallback mCinemaIntentCallback;
    private RecyclerView recyclerView;
    /**
     * Most recent fix, kept so a radius change can refetch without waiting for a new location.
     */
    private GPSCoordinates lastLocation;
    /**
     * Rebuilt from scratch on every successful response that contains a theater.
     */
    private ArrayList<House> housesWithScreenings;
    private ProgressBar progressBar;
    /**
     * Changed by RefreshCinemasRadiusEvent and read by getSingleLocation, so later fixes also use
     * the new radius.
     */
    private int searchRadius = 5; // Initial search radius
    /**
     * False sorts by distance, true by name; set from AddCinemasSortEvent.
     */
    private boolean sortByName;

    /**
     * The arguments bundle is empty; all state comes from events and the location fix.
     */
    public static CinemaListFragment newInstance() {
        CinemaListFragment fragment = new CinemaListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so radius and sort events sent while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host implementing CinemaAddedCallback takes this branch even if it also implements
        // CinemaIntentCallback, so mCinemaIntentCallback stays null.
        try {
            mCallbackInterface = (CinemaAddedCallback) context;
        } catch (ClassCastException e) {
            try {
                mCinemaIntentCallback = (CinemaIntentCallback) context;
            } catch (ClassCastException ee) {
                // Reached only when the host implements neither callback, so attaching fails at
                // once rather than on the first tap.
                throw new ClassCastException(context.toString()
                        + " must implement CinameIntentCallback");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_cinema, container, false);

        recyclerView = view.findViewById(R.id.headedRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = view.findViewById(R.id.progressBarLoadingData);

        // The check needs both fine and coarse permission, but the request below asks only for
        // fine.
        if (locationPermissionEnabled()) {
            getSingleLocation();
        } else {
            askForLocationPermission();
        }

        return view;
    }

    private void getUserLocationAndFindCinemas(GPSCoordinates location, int searchRadius) {
        // The request is enqueued first; the spinner shown below is hidden when the answer (with
        // or without cinemas) or the failure arrives.
        getCinemasNearby(searchRadius, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        // Without an activity the spinner is not shown, but the request is already enqueued;
        // runOnUiThread runs at once when called on the main thread and posts otherwise.
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The last query argument is an empty string, unlike the date sent by
     * CinemasShowingMovieFragment.
     */
    private void getCinemasNearby(int searchRadius, String lat, String lon) {
        User user = CinemApp.getInstance().getUser_2();

        // A user with a null country would throw a NullPointerException here before any request is
        // made.
        if (user.getCountry().equals("IT")){
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).getCinemasInRadiusIT(searchRadius, lat, lon, "").enqueue(new Callback<contentMovieTheaters>() {
                @Override
                public void onResponse(@NonNull Call<contentMovieTheaters> call, @NonNull Response<contentMovieTheaters> response) {
                    if (response.isSuccessful()) {
                        // A successful response with no body throws here; a null theater means the
                        // radius holds no cinemas, so the spinner is hidden and the user is told
                        // to widen the search.
                        if (Objects.requireNonNull(response.body()).getContentMovieTheaters().getRadius().getTheater() == null){
                            progressBar.setVisibility(View.GONE);
                            Utils.toast("No cinemas in radius, try expanding search!");
                        }else {
                            housesWithScreenings = new ArrayList<>();
                            // Keeps only houses with a schedule; e.g. 6 houses with 2 unscheduled
                            // yields a list of 4.
                            for (House house : response.body().getContentMovieTheaters().getRadius().getTheater().getHouses()) {
                                if (house.getSchedule() != null)
                                    housesWithScreenings.add(house);
                            }
                            // setRecyclerAdapter sorts the list and hides the spinner.
                            setRecyclerAdapter(housesWithScreenings);
                        }
                    } else {
                        // Non-2xx status: no list is shown and the previous adapter, if any,
                        // stays.
                        progressBar.setVisibility(View.GONE);
                        Utils.toast("Could not load cinemas, try again!");
                    }

                }

                @Override
                public void onFailure(@NonNull Call<contentMovieTheaters> call, @NonNull Throwable t) {
                    // Network or parsing failure; only the spinner and a toast change.
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Utils.toast("Could not load cinemas, check your connection!");
                }
            });

        }else {
            // Same flow as the Italian branch, but here the radius sits directly on the body
            // instead of under getContentMovieTheaters.
            CinemApp.getInstance().getCinemAppInterfaceAPI(user.getCountry()).getCinemasInRadius(searchRadius, lat, lon, "").enqueue(new Callback<CinemasNearby>() {
                @Override
                public void onResponse(@NonNull Call<CinemasNearby> call, @NonNull Response<CinemasNearby> response) {
                    if (response.isSuccessful()) {
                        if (Objects.requireNonNull(response.body()).getRadius().getTheater() == null){
                            progressBar.setVisibility(View.GONE);
                            Utils.toast("No cinemas in radius, try expanding search!");
                        }else {
                            housesWithScreenings = new ArrayList<>();
                            for (House house : response.body().getRadius().getTheater().getHouses()) {
                                if (house.getSchedule() != null)
                                    housesWithScreenings.add(house);
                            }
                            setRecyclerAdapter(housesWithScreenings);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Utils.toast("Could not load cinemas, try again!");
                    }

                }

                @Override
                public void onFailure(@NonNull Call<CinemasNearby> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Utils.toast("Could not load cinemas, check your connection!");
                }
            });
        }
    }

    /**
     * The sort happens in place on the list passed in, which is the housesWithScreenings field,
     * before a new adapter replaces the old one.
     */
    private void setRecyclerAdapter(ArrayList<House> housesWithScreenings) {
        if (sortByName) {
            Collections.sort(housesWithScreenings, new MovieAlphabeticalComparator());
        } else {
            Collections.sort(housesWithScreenings, new MovieDistanceComparator());
        }
        NearbyCinemasAdapter adapter = new NearbyCinemasAdapter(housesWithScreenings, this);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        // The adapter is brand new, so this refresh only covers whatever the adapter does with the
        // list after construction.
        adapter.notifyDataSetChanged();
    }

    private void askForLocationPermission() {
        // Request code LOCATION_PERMISSION must match the case in onRequestPermissionsResult. Asked
        // by the fragment, so the answer comes to this fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
    }

    /**
     * Also receives the result when the Snackbar action asks again, since both paths use
     * askForLocationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION:
                // An empty grantResults array is treated as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getSingleLocation();
                } else {
                    // The Snackbar's action asks again, so the user can keep retrying from the
                    // message.
                    Snackbar.make(recyclerView, getString(R.string.we_need_user_location_message), Snackbar.LENGTH_LONG)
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

    private boolean locationPermissionEnabled() {
        // Both permissions must be granted; granting only fine location still fails this check on
        // the next view creation.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Handle click into cinema into recyclerView
    @Override
    public Intent onCinemaSelected(String cinemaId, String cinemaName) {
        // When the host gave an intent callback, an Intent for CinemaMatchTabActivity is built
        // with the id and name as extras, and the host decides how to start it.
        if (mCinemaIntentCallback != null) {
            Intent intent = new Intent(CinemApp.getInstance(), CinemaMatchTabActivity.class);
            intent.putExtra("KEY_CINEMA_ID", cinemaId);
            intent.putExtra("KEY_CINEMA_NAME", cinemaName);
            mCinemaIntentCallback.onCinemaSelected(intent);
        } else {
            // Otherwise the host got CinemaAddedCallback in onAttach, so this is non-null.
            mCallbackInterface.onCinemaSelected(cinemaId, cinemaName);
        }
        // The return value is always null; the result reaches the host through the callbacks.
        return null;
    }

    // Method called by EventBus when user expand search radius
    @Subscribe
    public void onMessageEvent(RefreshCinemasRadiusEvent radiusEvent) {
        // Update the search radius
        searchRadius = radiusEvent.radius;
        // Update cinemasList
        if (lastLocation != null) {
            // Passes the event's radius, which equals the just-updated field.
            getUserLocationAndFindCinemas(lastLocation, radiusEvent.radius);
        } else {
            // With no fix yet, a new fix triggers the search using the updated searchRadius.
            getSingleLocation();
        }
    }

    // Method called by EventBus to sort cinemas
    @Subscribe
    public void onMessageEvent(AddCinemasSortEvent orderEvent) {
        // The event's radius field carries the sort choice: 1 means by name, any other value by
        // distance.
        sortByName = orderEvent.radius == 1;
        // The list is not re-sorted in memory; a new fix and a fresh request rebuild it in the
        // chosen order.
        getSingleLocation();
    }

    /**
     * Each fix is stored in lastLocation before the search, so radius events can reuse it.
     */
    private void getSingleLocation() {
        SingleShotLocationProvider.requestSingleUpdate(new SingleShotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(GPSCoordinates location) {
                lastLocation = location;
                getUserLocationAndFindCinemas(location, searchRadius);
            }

            @Override
            public void onLocationPermissionDenied() {
                // Asking here also routes the answer to this fragment's
                // onRequestPermissionsResult.
                askForLocationPermission();
            }

            @Override
            public void noLocationAvailable() {
                // Only logs, so no request is sent and the spinner is never shown on this path.
                Utils.print(getClass().getSimpleName() + " - " + "noLocationAvailable!");
            }
        }, getActivity());
    }

    /**
     * Distances arrive as strings and are compared numerically in ascending order.
     */
    static class MovieDistanceComparator implements Comparator<House> {

        // Sorts cinemas by distance, closest first
        @Override
        public int compare(House cinema1, House cinema2) {
            // Distances may use either , or . as decimal separator
            double distance1;
            double distance2;
            // If either value fails to parse, both are parsed again with commas turned into dots,
            // e.g. "1,5" becomes 1.5; a value that still fails, or a null distance, throws out of
            // Collections.sort.
            try {
                distance1 = Double.valueOf(cinema1.getDistance());
                distance2 = Double.valueOf(cinema2.getDistance());
            } catch (Exception e) {
                distance1 = Double.valueOf(cinema1.getDistance().replace(",", "."));
                distance2 = Double.valueOf(cinema2.getDistance().replace(",", "."));
            }

            // Double.compare gives ascending order, so the nearest cinema comes first.
            return Double.compare(distance1, distance2);
        }

    }

    static class MovieAlphabeticalComparator implements Comparator<House> {

        // Sorts cinemas by name, ignoring case
        @Override
        public int compare(House cinema1, House cinema2) {
            // Case is ignored, so "cinema Roma" and "Cinema Roma" compare equal and keep their
            // order under the stable sort; a null name throws.
            return cinema1.getName().compareToIgnoreCase(cinema2.getName());
        }

    }


}
