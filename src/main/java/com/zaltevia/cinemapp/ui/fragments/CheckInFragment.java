/*
 * Lists the showtimes of one movie at one cinema on one day, with the users checked in to each.
 * The day index, cinema and movie arrive as newInstance arguments. On each resume the cinema
 * schedule is fetched with Retrofit: users whose country is "IT" get one endpoint and response
 * shape, and all others get a different one. The movie's showtimes become one CheckInShowtimeInfo
 * each. A single Firebase read under checkIns/<date>/<cinema>/<movie> then fills in the attending
 * users before a CheckInAdapter is swapped into the list. An empty schedule, an unmatched movie or
 * a schedule-less response switches the view to the no-screenings layout.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.CheckInShowtimeInfo;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.model.api.Cinema;
import com.zaltevia.cinemapp.model.api.CinemaIT;
import com.zaltevia.cinemapp.model.api.GeoLoc;
import com.zaltevia.cinemapp.model.api.Movie;
import com.zaltevia.cinemapp.ui.activities.MovieMatchActivity;
import com.zaltevia.cinemapp.ui.adapters.CheckInAdapter;
import com.zaltevia.cinemapp.ui.interfaces.ScreeningIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInFragment extends Fragment implements ScreeningIntentAdapterCallback, ValueEventListener {

    public static String TAG = ChatFragment.class.getSimpleName();
    /**
     * Root database reference, taken in the constructor so it is ready before any lifecycle
     * callback runs.
     */
    private final DatabaseReference firebaseRef;
    private String movieId;
    private String movieTitle;
    /**
     * Tab index used as the day: it is passed to the Utils date helpers for both the API date and
     * the Firebase path, and it is also handed to the adapter.
     */
    private int tabPositionDate;
    private String cinemaId;
    private String cinemaName;
    /**
     * Set from the API response just before the showtimes are parsed, and passed on to
     * CheckInAdapter.
     */
    private GeoLoc geoLocation;
    private TextView layoutNoScreenings;
    private TextView textViewNoScreenings;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Button buttonChooseCinema;
    /**
     * Rebuilt by setRecyclerViewAdapter and then completed by onDataChange, which expects it to be
     * non-null when the check-in read returns.
     */
    private List<CheckInShowtimeInfo> arrayCheckInInformation;

    public CheckInFragment() {
        firebaseRef = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Arguments are kept in a Bundle so they survive fragment recreation. onCreate reads the day
     * index from KEY_TAB_POSITION, the position parameter, and does not read KEY_DATE_SHOWING.
     */
    public static CheckInFragment newInstance(int position, String movieId, String cinemaId, int dateShowing, String movieTitle, String cinemaName) {

        CheckInFragment fragment = new CheckInFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TAB_POSITION", position);
        args.putString("KEY_MOVIE_ID", movieId);
        args.putString("KEY_MOVIE_TITLE", movieTitle);
        args.putString("KEY_CINEMA_ID", cinemaId);
        args.putString("KEY_CINEMA_NAME", cinemaName);
        args.putInt("KEY_DATE_SHOWING", dateShowing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the schedule on every resume, so the check-in data is read again each time the
        // fragment comes back.
        getCinemaShowings(cinemaId);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all ids stay null and the day index stays 0.
        if (getArguments() != null) {
            tabPositionDate = getArguments().getInt("KEY_TAB_POSITION");
            cinemaId = getArguments().getString("KEY_CINEMA_ID");
            movieId = getArguments().getString("KEY_MOVIE_ID");
            movieTitle = getArguments().getString("KEY_MOVIE_TITLE");
            cinemaName = getArguments().getString("KEY_CINEMA_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in, container, false);

        layoutNoScreenings = view.findViewById(R.id.layoutNoScreenings);
        buttonChooseCinema = view.findViewById(R.id.buttonChooseCinema);
        textViewNoScreenings = view.findViewById(R.id.textViewNoScreeningsMessage);
        progressBar = view.findViewById(R.id.progressBarLoadingData);
        recyclerView = view.findViewById(R.id.recyclerViewCheckIn);
        recyclerView.setNestedScrollingEnabled(true);
        setupRecyclerView(recyclerView);

        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView){
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
    }

    private void getCinemaShowings(String cinemaId) {

        // The user's country picks the API instance, the endpoint and the response type. The user
        // and the country must both be non-null here.
        final User user = CinemApp.getInstance().getUser_2();
        final String userCountry = user.getCountry();

        if(!userCountry.equals("IT")){

            // The non-IT endpoint takes the date from getFormattedDate, while the IT endpoint uses
            // getFormattedDateIT for the same tab index.
            final String date = Utils.getFormattedDate(tabPositionDate);
            Call<Cinema> call = CinemApp.getInstance().getCinemAppInterfaceAPI(userCountry)
                    .getCinemaShowtimesForeign(cinemaId, date, PrefUtils.getFormattedLanguage(), PrefUtils.getCachedFormattedLanguage(), PrefUtils.getCachedFormattedLanguage());
            call.enqueue(new Callback<Cinema>() {
                @Override
                public void onResponse(@NonNull Call<Cinema> call, @NonNull Response<Cinema> response) {

                    // The bar is hidden before the body is checked, so it goes away on every HTTP
                    // response, successful or not.
                    progressBar.setVisibility(View.GONE);

                    if(response.isSuccessful()) {
                        // requireNonNull throws NullPointerException on an empty body. Only the
                        // schedule level is null-checked in this branch.
                        if(Objects.requireNonNull(response.body()).getTheaters().getHouse().getSchedule() != null){
                            geoLocation = response.body().getTheaters().getHouse().getGeolocation();
                            List<Movie> movies = response.body().getTheaters().getHouse().getSchedule().getMovies();
                            getScheduleAndCreateAdapter(movies);
                        } else {
                            noScreeningsView();
                        }
                    } else {
                        Utils.print("Failure: " + response.toString());
                        noScreeningsView();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Cinema> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    // A network failure shows the no_cinema_selected message and a button that
                    // opens MovieMatchActivity with this movie's id and title.
                    textViewNoScreenings.setText(R.string.no_cinema_selected);
                    textViewNoScreenings.setVisibility(View.VISIBLE);
                    layoutNoScreenings.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    buttonChooseCinema.setVisibility(View.VISIBLE);
                    buttonChooseCinema.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), MovieMatchActivity.class);
                            intent.putExtra("KEY_MOVIE_ID", movieId);
                            intent.putExtra("KEY_MOVIE_TITLE", movieTitle);
                            startActivity(intent);
                        }
                    });
                }
            });

        } else {

            // Italian users get a CinemaIT response whose theaters sit one level deeper, under
            // getContentMovieStream.
            Call<CinemaIT> call = CinemApp.getInstance().getCinemAppInterfaceAPI(userCountry)
                    .getCinemaShowtimesForeignIT(cinemaId, Utils.getFormattedDateIT(tabPositionDate));
            call.enqueue(new Callback<CinemaIT>() {
                @Override
                public void onResponse(@NonNull Call<CinemaIT> call, @NonNull Response<CinemaIT> response) {

                    progressBar.setVisibility(View.GONE);

                    if(response.isSuccessful()) {
                        // Every level down to the house is null-checked before the schedule is
                        // read.
                        if(response.body() != null && response.body().getContentMovieStream() != null && response.body().getContentMovieStream().getTheaters().getHouse() != null) {
                            if(response.body().getContentMovieStream().getTheaters().getHouse().getSchedule() != null){
                                geoLocation = response.body().getContentMovieStream().getTheaters().getHouse().getGeolocation();
                                List<Movie> movies = response.body().getContentMovieStream().getTheaters().getHouse().getSchedule().getMovies();
                                getScheduleAndCreateAdapter(movies);
                            } else {
                                noScreeningsView();
                            }
                        } else {
                            Utils.print("Failure: " + response.toString());
                            noScreeningsView();
                        }
                    }
                }
                @Override
                public void onFailure(@NonNull Call<CinemaIT> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    textViewNoScreenings.setText(R.string.no_cinema_selected);
                    textViewNoScreenings.setVisibility(View.VISIBLE);
                    layoutNoScreenings.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    buttonChooseCinema.setVisibility(View.VISIBLE);
                    buttonChooseCinema.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), MovieMatchActivity.class);
                            intent.putExtra("KEY_MOVIE_ID", movieId);
                            intent.putExtra("KEY_MOVIE_TITLE", movieTitle);
                            startActivity(intent);
                        }
                    });
                }
            });
        }

    }

    /**
     * Finds this fragment's movie in the cinema schedule and turns its showtimes into display
     * strings. Movies with several showtime groups are merged and reordered, and a single group is
     * used as delivered. A non-empty result goes to setRecyclerViewAdapter; otherwise the
     * no-screenings view is shown.
     */
    private void getScheduleAndCreateAdapter(List<Movie> listOfMovies) {

        String[] scheduleStringArray;
        boolean movieHasScreenings = false;

        for (int i = 0 ; i < listOfMovies.size(); i++) {

            // Only entries whose id equals movieId are used. If none match, movieHasScreenings
            // stays false and the no-screenings view is shown at the end.
            if(listOfMovies.get(i).getMovieId().equals(movieId)) {
                int movieScheduleSize = listOfMovies.get(i).getSize();
                StringBuilder stringBuilder = new StringBuilder();
                List<Integer> scheduleIntegerArray = new ArrayList<>();
                // With more than one group, every group's times are collected into one integer
                // list so they can be sorted together.
                if(movieScheduleSize > 1){ // add the schedule values to the scheduleArray
                    for (int j = 0 ; j < movieScheduleSize ; j++){
                        Object scheduleObject = listOfMovies.get(i).getShowtimes(j).getShowtimes();
                        if (scheduleObject instanceof List) {
                            // Each time such as "14:30" becomes 1430 for sorting. Groups whose
                            // showtimes are not a List are skipped, and a time that is not numeric
                            // once its colons are removed throws NumberFormatException.
                            for (String showtimeSchedule : (List<String>) scheduleObject) {
                                stringBuilder.append(showtimeSchedule).append("/");
                                scheduleIntegerArray.add(Integer.parseInt(showtimeSchedule.replace(":", "")));
                            }
                        }
                    }
                    Collections.sort(scheduleIntegerArray);

                    int aux = 0;
                    int jaux = 1;
                    String[] scheduleArrayInteger = new String[scheduleIntegerArray.size()];
                    for (Integer integer : scheduleIntegerArray) {
                        // Values under 60 are times from 00:00 to 00:59. They are written from the
                        // end of the array backwards, while the other times fill it from the front
                        // in ascending order. For example, sorted [15, 1430, 2100] with size 3
                        // gives 00:15 at index 2, 14:30 at index 0 and 21:00 at index 1, so the
                        // result is [14:30, 21:00, 00:15].
                        if (integer < 60) {
                            if (integer < 10) {
                                scheduleArrayInteger[scheduleIntegerArray.size() - jaux] = "00:0" + (integer);
                            } else {
                                scheduleArrayInteger[scheduleIntegerArray.size() - jaux] = "00:" + (integer);
                            }
                            jaux = jaux + 1;
                        } else {
                            String stringShowtime = String.valueOf(integer);
                            // Three digits means a one-digit hour, so 930 becomes "9:30". Four
                            // digits split two and two, so 2100 becomes "21:00".
                            if (stringShowtime.length() == 3) {
                                scheduleArrayInteger[aux] = stringShowtime.substring(0, 1) + ":" + stringShowtime.substring(1, 3);
                            } else {
                                scheduleArrayInteger[aux] = stringShowtime.substring(0, 2) + ":" + stringShowtime.substring(2, 4);
                            }
                            aux = aux + 1;
                        }
                    }
                    scheduleStringArray = scheduleArrayInteger;
                } else {
                    // A single group is taken as delivered, with no sorting or reformatting.
                    Object scheduleObject = listOfMovies.get(i).getShowtimes().getShowtimes();
                    // get the screenings only of the corresponding movie
                    scheduleStringArray = getScheduleStringArrayFromObject(scheduleObject);
                }

                if (scheduleStringArray.length > 0){
                    setRecyclerViewAdapter(scheduleStringArray);
                } else {
                    noScreeningsView();
                }
                // Set even when the array is empty, because noScreeningsView has already run for
                // that case.
                movieHasScreenings = true;
            }
        }

        // couldn't find this movie in the cinema's schedule
        if(!movieHasScreenings){
            noScreeningsView();
        }

    }

    private void noScreeningsView() {
        layoutNoScreenings.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Makes one row model per showtime, in the given order, and makes the list visible. The list
     * gets no adapter here.
     */
    private void setRecyclerViewAdapter(String[] showtimes) {

        arrayCheckInInformation = new ArrayList<>();

        for (String showtime: showtimes) {
            arrayCheckInInformation.add(new CheckInShowtimeInfo(showtime));
        }

        layoutNoScreenings.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The list stays without an adapter until the check-in read completes in onDataChange.
        countUsersCheckedIn();
    }

    /**
     * Joins the formatted date, cinema id and movie id with "-".
     */
    private String getFirebasePath() {
        return Utils.getFormattedDate(tabPositionDate) + "-" + cinemaId + "-" + movieId;
    }

    /**
     * Normalises a showtimes value of unknown type into an array. A String gives one element, and
     * a String[] is returned as it is. A List is copied with toArray, and any other value,
     * including null, gives an empty array.
     */
    private String[] getScheduleStringArrayFromObject(Object obj) {
        if (obj instanceof String) {
            return new String[]{(String) obj};
        } else if (obj instanceof String[]) {
            return (String[]) obj;
        } else if (obj instanceof List<?>) {
            return ((List<?>) obj).toArray(new String[0]);
        } else {
            return new String[]{};
        }
    }

    private void countUsersCheckedIn() {
        // The fragment itself is the listener, so the result arrives in onDataChange and
        // onCancelled.
        firebaseRef.child("checkIns").child(Utils.getFormattedDate(tabPositionDate)).child(cinemaId).child(movieId).addListenerForSingleValueEvent(this);
    }

    @Override
    public void onStartActivityCallback(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {

        Utils.print("ON DATA CHANGE");

        for (DataSnapshot dataSnapshot : snapshot.getChildren()){

            Iterable<DataSnapshot> dataSnapshotChildren = dataSnapshot.child("users").getChildren();

            int position = -1;

            for (int i = 0 ; i < arrayCheckInInformation.size(); i++){
                // find the showtime this snapshot corresponds to
                if(dataSnapshot.getKey().equals(arrayCheckInInformation.get(i).getShowtime())) {
                    position = i;
                    break;
                }
            }
            // A key for a showtime not in this schedule belongs to no row and is skipped.
            if(position == -1){
                continue;
            }

            ArrayList<UserCheckedIn> arrayUsersAttending = new ArrayList<>();
            for (Iterator<DataSnapshot> iterator = dataSnapshotChildren.iterator(); iterator.hasNext();) {
                DataSnapshot dataSnapshotChild = iterator.next();
                UserCheckedIn userCheckedIn = dataSnapshotChild.getValue(UserCheckedIn.class);

                // Only records with attending true are kept. If one of them is the current user's,
                // that row is also marked as attended by them.
                if(userCheckedIn.getAttending()){
                    arrayUsersAttending.add(userCheckedIn);
                    if(userCheckedIn.getuId().equals(Utils.getUserUniqueId())){
                        arrayCheckInInformation.get(position).setCurrentUserAttending(true);
                    }
                }
            }
            // Rows with no matching snapshot keep whatever users list CheckInShowtimeInfo starts
            // with.
            arrayCheckInInformation.get(position).setUsersAttending(arrayUsersAttending);
        }

        CheckInAdapter checkInAdapter = new CheckInAdapter(cinemaId, movieId, Utils.getFormattedDate(tabPositionDate), arrayCheckInInformation, movieTitle, cinemaName, tabPositionDate, geoLocation, this);

        // Passing true removes and recycles the current item views, so every row is bound again
        // from the new adapter.
        recyclerView.swapAdapter(checkInAdapter, true);

        firebaseRef.removeEventListener(this);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
