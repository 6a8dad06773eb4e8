/*
 * Lists a user's favourite cinemas, filtered by a country check. onResume attaches a live listener
 * on the user's favouriteCinemas node and onPause removes it, so updates arrive only while the
 * fragment is resumed. Every snapshot rebuilds the filtered list and installs a new
 * FavCinemaAdapter. The adapter calls back into onCinemaSelected with a ready intent, which the
 * fragment starts.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.FavouriteCinema;
import com.zaltevia.cinemapp.ui.adapters.FavCinemaAdapter;
import com.zaltevia.cinemapp.ui.interfaces.CinemaIntentCallback;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ProfileFavCinemasFragment extends Fragment implements CinemaIntentCallback {
    /**
     * Key for the profile user's id; onCreate falls back to an empty string, and onResume then
     * skips loading.
     */
    private static final String USER_ID_PARAM = "USER_ID";
    private RecyclerView mRecyclerView;
    private TextView textViewNoFavCinemas;
    private DatabaseReference favCinemasRef;
    private String userId;
    private ValueEventListener favCinemasListener;

    public static ProfileFavCinemasFragment newInstance(String id) {
        ProfileFavCinemasFragment fragment = new ProfileFavCinemasFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID_PARAM, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(USER_ID_PARAM, "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both fields stay null until the first resume with a non-empty id, so the check avoids
        // removing a listener that was never added.
        if (favCinemasRef != null && favCinemasListener != null) {
            favCinemasRef.removeEventListener(favCinemasListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.print("onResume");
        if (!userId.equals("")) {
            loadUserFavCinemas(userId);
        }else {
            Utils.print("userid == ' '");
        }
    }

    /**
     * The user's favourite cinemas are stored without separating IT and non IT cinemas,
     * so only those matching the current user's country (by houseId) are shown.
     */
    private void reloadUserCinemas(DataSnapshot snapshot){
        ArrayList<FavouriteCinema> relevantFavs = new ArrayList<>();
        Iterable<DataSnapshot> favouriteCinemaIterable = snapshot.getChildren();
        // The country comes from getUser_2() on the application object and does not depend on
        // userId.
        if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")){
            for (DataSnapshot favSnapshot : favouriteCinemaIterable){
                FavouriteCinema favCinema = favSnapshot.getValue(FavouriteCinema.class);
                // A case-sensitive substring test: a houseId containing "it" anywhere counts as
                // IT, so the two branches split the children between them with no overlap.
                if (favCinema.getHouseId().contains("it")){
                    relevantFavs.add(favCinema);
                }
            }
        } else {
            for (DataSnapshot favSnapshot : favouriteCinemaIterable){
                FavouriteCinema favCinema = favSnapshot.getValue(FavouriteCinema.class);
                if (!favCinema.getHouseId().contains("it")){
                    relevantFavs.add(favCinema);
                }
            }
        }
        setRecyclerViewAdapter(relevantFavs);
    }

    /**
     * Each resume replaces both fields with a new reference and listener; onPause removes the
     * previous pair before this runs again. The listener fires once with the current data, then
     * again on every change.
     */
    private void loadUserFavCinemas(final String currUserId) {
        favCinemasRef = FirebaseDatabase.getInstance().getReference().child("users").child(currUserId).child("favouriteCinemas");
        favCinemasListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                reloadUserCinemas(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        favCinemasRef.addValueEventListener(favCinemasListener);
    }

    private void setRecyclerViewAdapter(List<FavouriteCinema> favCinemas) {
        FavCinemaAdapter adapterFriends = new FavCinemaAdapter(favCinemas, this);
        mRecyclerView.setAdapter(adapterFriends);
        // The empty-state message is hidden once any cinema passes the filter; nothing here makes
        // it visible again.
        if (favCinemas.size() > 0){
            textViewNoFavCinemas.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflating the layout
        View rootView = inflater.inflate(R.layout.fragment_profile_recyclerview, container, false);
        // Reuses the shared profile list layout, relabelling its text view with the no-favourites
        // message.
        textViewNoFavCinemas = (TextView) rootView.findViewById(R.id.textNoCinemasNearby);
        textViewNoFavCinemas.setText(R.string.no_favourite_cinemas);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.headedRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override
    public void onCinemaSelected(Intent cinemaScreeningIntent) {
        this.startActivity(cinemaScreeningIntent);
    }
}
