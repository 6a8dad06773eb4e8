/*
 * The header comes straight from the extras. The list is filled by showUsers from the serialized
 * list in the intent, from a one-time database read, or from both, in which case the later call
 * replaces what the first showed. Both sources pass through the same attending filter before
 * display. Row taps reach onStartActivityCallback, which starts the intent the adapter built.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.UserCheckedIn;
import com.zaltevia.cinemapp.ui.adapters.ScreeningUsersAttendingAdapter;
import com.zaltevia.cinemapp.ui.interfaces.ProfileIntentAdapterCallback;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One screening: the movie, cinema, day and time, and the users going (a tap opens a profile or a
 * chat). A showtime list (MODE_SCREENING 108) hands over who is going in USERS_CHECKED_IN; from a
 * profile's check-ins (188) they are read from checkIns/<yyyyMMdd>/<cinemaId>/<movieId>/<showtime>.
 */
public class ScreeningActivity extends BaseActivity implements ProfileIntentAdapterCallback {

    private ScreeningUsersAttendingAdapter adapter;
    private TextView textUsersGoing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Extras are required, so opening the screen without any throws here.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());
        // Day offset as used by the date helpers, 0 when absent.
        int dateShowing = extras.getInt("KEY_DATE_SHOWING", 0);
        String showtime = extras.getString("SCREENING_TIME");
        setTitle(extras.getString("KEY_MOVIE_TITLE"));
        TextView textCinema = findViewById(R.id.textScreeningCinema);
        textCinema.setText(extras.getString("KEY_CINEMA_NAME"));
        TextView textTime = findViewById(R.id.textScreeningTime);
        // Shows the formatted date and the showtime joined by a space.
        textTime.setText(String.format("%s %s", Utils.getFormattedScreeningDate(dateShowing), showtime));
        textUsersGoing = findViewById(R.id.textUsersGoing);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewUsers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScreeningUsersAttendingAdapter(this);
        recyclerView.setAdapter(adapter);

        // The extra is a serialized ArrayList; when it is absent, the list stays empty until a
        // database read fills it.
        ArrayList<UserCheckedIn> users = (ArrayList<UserCheckedIn>) extras.getSerializable("USERS_CHECKED_IN");
        if (users != null) showUsers(users);
        if (extras.getInt("MODE_SCREENING") == 188) {
            // The showtime's dots become colons to match the stored key, so "20.30" is read from
            // the "20:30" node.
            loadUsersGoing(Utils.getFormattedDate(dateShowing) + "/" + extras.getString("KEY_CINEMA_ID") + "/"
                    + extras.getString("KEY_MOVIE_ID") + "/" + showtime.replace(".", ":"));
        }
    }

    private void loadUsersGoing(String screeningPath) {
        FirebaseDatabase.getInstance().getReference().child("checkIns").child(screeningPath).child("users")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        ArrayList<UserCheckedIn> users = new ArrayList<>();
                        // Each child of users is one UserCheckedIn; no children gives an empty
                        // list and a count of 0.
                        for (DataSnapshot user : snapshot.getChildren()) {
                            users.add(user.getValue(UserCheckedIn.class));
                        }
                        showUsers(users);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read is only logged, and the list keeps whatever the intent
                        // supplied.
                        Utils.print(getClass().getSimpleName() + " - " + databaseError.getMessage());
                    }
                });
    }

    /**
     * Those who checked in and are still going.
     */
    private void showUsers(ArrayList<UserCheckedIn> users) {
        ArrayList<UserCheckedIn> going = new ArrayList<>();
        for (UserCheckedIn user : users) {
            // Users whose attending flag is false are left out, even though they have a check-in
            // entry.
            if (user.getAttending()) going.add(user);
        }
        // Clearing first makes each call replace the list, so a second source never doubles the
        // rows.
        adapter.clear();
        adapter.addUsers(going);
        // Two attending users, for example, give "2 " followed by the users_attending_count
        // string.
        textUsersGoing.setText(String.format("%d %s", going.size(), getString(R.string.users_attending_count)));
    }

    @Override
    public void onStartActivityCallback(Intent intent) {
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
