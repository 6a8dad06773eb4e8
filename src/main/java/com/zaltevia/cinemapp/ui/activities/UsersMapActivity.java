/*
 * Shows on a map the users who marked interest in one movie, limited to the viewer's own country,
 * and opens a profile or a chat from a marker's info window. onCreate reads the movie id and title
 * from the intent and asks for the map. onMapReady centres on the viewer's saved location and
 * waits for the map to load before attaching a Firebase listener to that movie's interest list.
 * Each data change rebuilds the markers in findUserIds and records each marker's user in userMap.
 * onInfoWindowClick reads userMap to route to ProfileActivity or, after a block-list check, to
 * ChatActivity.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserShowInterest;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.lang3.text.WordUtils;

public class UsersMapActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * mMap is null until onMapReady; findUserIds can use it because the interest listener is only
     * attached from inside onMapReady.
     */
    private GoogleMap mMap;

    /**
     * Maps each marker back to the user it stands for, and is cleared together with the map on
     * every redraw.
     */
    private final HashMap<Marker, UserShowInterest> userMap = new HashMap<>();
    private String movieTitle, movieId;
    private Button guestLoginButton;
    /**
     * interestRef and interestListener are kept so onDestroy can detach the listener added in
     * onMapLoaded.
     */
    private DatabaseReference interestRef;
    private ValueEventListener interestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SHOW USERS MAP - MAIN
        setContentView(R.layout.activity_uses_map);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        User user = CinemApp.getInstance().getUser_2();
        String userCountry = user.getCountry();

        // movieId selects the interest-list path in the database; movieTitle is only used to fill
        // the chat's preset message.
        movieId = getIntent().getStringExtra("KEY_MOVIE_ID");
        movieTitle = getIntent().getStringExtra("KEY_MOVIE_TITLE");
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        Objects.requireNonNull(mapFragment).getMapAsync(this);
        new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up triggers Back, and the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        // Both fields stay null if the map never loaded, so the listener is only removed once it
        // has actually been added.
        if (interestRef != null && interestListener != null)
            interestRef.removeEventListener(interestListener);
        super.onDestroy();
    }


    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        User user = CinemApp.getInstance().getUser_2();
        LatLng userLatLong;

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // A latitude of -1 is taken to mean no saved location, and the camera then stays at the
        // map's default position.
        if(user != null && user.getLocation_lat() != -1f) {
            userLatLong = new LatLng(CinemApp.getInstance().getUser_2().getLocation_lat(),
                    CinemApp.getInstance().getUser_2().getLocation_lon());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLong, 12));
        }

        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);

        // The interest list is read only after the map has loaded, because newLatLngBounds with
        // padding needs a laid-out map. The listener stays attached until onDestroy, so every
        // change to the list redraws the markers.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                interestRef = FirebaseDatabase.getInstance().getReference().child("movieInterestList")
                        .child(movieId).child("interest");
                // addValueEventListener returns the listener it was given, and it is stored for
                // removal in onDestroy.
                interestListener = interestRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        findUserIds(snapshot);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) { }
                });
            }
        });

    }

    @Override
    public void onMapClick(LatLng point)
    {
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Returning false keeps the default marker behaviour of centring the camera and opening
        // the info window, whose click onInfoWindowClick then handles.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker)
    {
        // The lookup depends on findUserIds adding each marker and its userMap entry together.
        findUser(userMap.get(marker).getUserId(), userMap.get(marker).getName());
    }


    private void findUser(String userId, String name)
    {
        // Entries named "guest" open nothing, and an empty user id also opens nothing.
        if(name.equals("guest"))
            return;

        Log.d(getClass().getSimpleName(), userId);

        if (!userId.equals(""))
        {
            String userName = WordUtils.capitalize(name);

            Intent intent = new Intent(UsersMapActivity.this, ProfileActivity.class);
            intent.putExtra("KEY_USER_ID", userId);
            intent.putExtra("KEY_USER_NAME", userName);

            // The viewer's own marker opens their profile with PROFILE_MODE 100; any other user
            // goes to the chat path.
            if(userId.equals(Utils.getUserUniqueId()))
            {
                intent.putExtra("PROFILE_MODE", 100);
                startActivity(intent);
            }
            else    // START CHAT ACTIVITY
            {
                startChatIfNotBlocked(userId, userName);
            }
        }
    }

    private void startChatIfNotBlocked(final String userId, final String name) {
        // Reads the viewer's blockedUsers once. If the other id is a child key there, nothing
        // opens, and a read error also opens nothing.
        FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId())
                .child("blockedUsers").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // CHECK THAT USER IS NOT ON BLOCK LIST
                if (!dataSnapshot.hasChild(userId)) {
                    buildChatIntentToMessageUser(userId, name);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }



    private void buildChatIntentToMessageUser(String userId, String name)
    {
        // DONT CREATE CHAT WITH OWN ACCOUNT
        if(!Utils.getChatID(userId).equals("SAME USER")) {
            Intent intent = new Intent(CinemApp.getInstance(), ChatActivity.class);
            intent.putExtra("KEY_CHAT_ID", Utils.getChatID(userId));
            intent.putExtra("KEY_USER_NAME", name);
            intent.putExtra("KEY_OTHER_USER_ID", userId);

            // pre_set_message is a format string, and the movie title is filled into it before the
            // result is passed as KEY_PRE_SET_MSG.
            String preSetMsg = String.format(getString(R.string.pre_set_message), movieTitle);
            intent.putExtra("KEY_PRE_SET_MSG", preSetMsg);

            startActivity(intent);
        }
    }

    private void findUserIds(@NonNull DataSnapshot snapshot)
    {
        // Every change triggers a full redraw: markers and userMap are emptied first, so withdrawn
        // interests disappear from the map.
        mMap.clear();
        userMap.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Iterable<DataSnapshot> children = snapshot.getChildren();

        boolean hasInterest = false;

        for (final DataSnapshot child : children)
        {
            // Only entries whose "country" equals the viewer's country are drawn, and an entry
            // with no country is skipped. getUser_2 must be non-null at this point.
            if(child.child("country").getValue() != null &&
                    child.child("country").getValue().toString().equals(CinemApp.getInstance().getUser_2().getCountry()))
            {
                MarkerOptions markerOptions = new MarkerOptions()
                        .title(child.child("display_name").getValue(String.class))
                        .position(getUserLatLng(child));
                Marker marker = mMap.addMarker(markerOptions);
                // Each drawn position is added to the bounds builder; hasInterest guards build(),
                // which throws if no point was included.
                builder.include(marker.getPosition());
                userMap.put(marker, new UserShowInterest(child.getKey(),
                        child.child("display_name").getValue(String.class),
                        marker.getPosition()));
                hasInterest = true;
            }
        }

        if(hasInterest) {
            LatLngBounds bounds = builder.build();
            // Fits all markers with 50 px of padding, which needs a laid-out map and is the reason
            // for waiting on onMapLoaded.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
            mMap.animateCamera(cu);
        }
    }


    private LatLng getUserLatLng(DataSnapshot markerDataSnapshot)
    {
        // Coordinates are stored as strings under locationLat and locationLon and parsed here, so
        // "53.35" becomes 53.35. A missing or non-numeric value makes Double.valueOf throw.
        Double locationLat = Double.valueOf(markerDataSnapshot.child("locationLat").getValue(String.class));
        Double locationLon = Double.valueOf(markerDataSnapshot.child("locationLon").getValue(String.class));

        return new LatLng(locationLat, locationLon);
    }
}
