/*
 * Shows the user's favourite cinemas as tabs in a pager that cannot be swiped, kept live from the
 * Firebase realtime database. A listener on the user's localCinema node, attached in onCreate,
 * reattaches a second listener on favouriteCinemas whenever localCinema changes. Each favourites
 * snapshot rebuilds the cinema list and the id list and hands the cinemas to the pager adapter.
 * The floating button opens AddCinemaActivity with the current ids, and onDestroy detaches both
 * listeners.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.CinemAppActivity;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.FavouriteCinema;
import com.zaltevia.cinemapp.ui.adapters.FavoriteCinemasPageAdapter;
import com.zaltevia.cinemapp.ui.views.NonSwipeableViewPager;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Activity to show information for all cinemas marked favourite by user
 *
 */
public class FavoriteCinemasActivity extends BaseActivity {
    private InterstitialAd mInterstitialAd;

    private FavoriteCinemasPageAdapter mFavoriteCinemasPageAdapter;

    /**
     * Both refs sit under users/<unique id> and are kept so onDestroy can detach each listener
     * from the ref it was added to.
     */
    private DatabaseReference firebaseLocalCinemaRef;
    private DatabaseReference firebaseFavouriteCinemaRef;
    private ValueEventListener localCinemaListener;
    private ValueEventListener favouriteCinemaListener;

    /**
     * Ids of the current favourites, passed to AddCinemaActivity under KEY_CINEMA_IDS; a new list
     * replaces it on each favourites snapshot.
     */
    private ArrayList<String> favouriteCinemaIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_cinemas);

        ArrayList<String> listIta = getListIta();

        // The pager adapter is created before the Firebase listeners are registered, so
        // updatePagerAdapter finds it non-null.
        this.setupToolbarAndNavView();
        this.setUpViewPagerAndTabs();
        this.setUpLocalCinemaListener();

        // The FAB passes this empty list until the first favourites snapshot replaces it.
        favouriteCinemaIds = new ArrayList<>();
    }

    /**
     * The id list is rebuilt from scratch on every snapshot, in child order, so the FAB always
     * passes the latest ids. Without a user, CinemAppActivity is started and this activity is left
     * open.
     */
    private void reloadUserCinemas(DataSnapshot data) {
        favouriteCinemaIds = new ArrayList<>();

        if (CinemApp.getInstance().getUser_2() != null) {
            ArrayList<FavouriteCinema> favCinemas = new ArrayList<>();
            for (DataSnapshot snapshotData : data.getChildren()) {
                // Firebase maps each child to FavouriteCinema, and its house id is added at the
                // same index as the cinema.
                FavouriteCinema cinema = snapshotData.getValue(FavouriteCinema.class);
                favCinemas.add(cinema);
                favouriteCinemaIds.add(cinema.getHouseId());

            }

            int count = favCinemas.size();
            updatePagerAdapter(favCinemas);
        } else {
            Intent intent = new Intent(this, CinemAppActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.print(getClass().getSimpleName() + " onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.print("WhatsOnActivity onDestroy");
        // Either ref may still be null; the favourites ref exists only after the first localCinema
        // snapshot.
        if (firebaseLocalCinemaRef != null) {
            firebaseLocalCinemaRef.removeEventListener(localCinemaListener);
        }
        if (firebaseFavouriteCinemaRef != null) {
            firebaseFavouriteCinemaRef.removeEventListener(favouriteCinemaListener);
        }
    }

    private void setupToolbarAndNavView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        FloatingActionButton floatingActionButton = findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addCinemaIntent = new Intent(FavoriteCinemasActivity.this, AddCinemaActivity.class);
                // Reads the field at click time, and reloadUserCinemas replaces the list rather
                // than clearing it, so the latest snapshot's ids are sent.
                addCinemaIntent.putStringArrayListExtra("KEY_CINEMA_IDS", favouriteCinemaIds);
                FavoriteCinemasActivity.this.startActivity(addCinemaIntent);
            }
        });
    }

    private void setUpViewPagerAndTabs() {

        //set up non swipeable viewpager
        NonSwipeableViewPager viewPager = findViewById(R.id.container);
        // Swiping between pages is turned off, so pages change only through the tabs.
        viewPager.setPagingEnabled(false);
        // The adapter starts with no cinemas and is filled by updatePagerAdapter on each
        // favourites snapshot.
        mFavoriteCinemasPageAdapter = new FavoriteCinemasPageAdapter(getSupportFragmentManager(), new ArrayList<FavouriteCinema>());
        viewPager.setAdapter(mFavoriteCinemasPageAdapter);
        //set up tablayout
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs mirror the pager's pages and scroll sideways when they don't fit.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void setUpLocalCinemaListener() {
        // Every localCinema change detaches the favourites listener from the previous ref, then
        // builds a new ref and attaches it there, so one registration stays; onDestroy detaches it.
        localCinemaListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (firebaseFavouriteCinemaRef != null) {
                    firebaseFavouriteCinemaRef.removeEventListener(favouriteCinemaListener);
                }
                firebaseFavouriteCinemaRef = FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId()).child("favouriteCinemas");
                firebaseFavouriteCinemaRef.addValueEventListener(favouriteCinemaListener);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Utils.print(error.getMessage());
            }
        };

        favouriteCinemaListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                reloadUserCinemas(dataSnapshot);
                Utils.print("data: " + dataSnapshot.toString());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Utils.print(error.getMessage());
            }
        };
        this.firebaseLocalCinemaRef = FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId()).child("localCinema");
        this.firebaseLocalCinemaRef.addValueEventListener(localCinemaListener);
    }

    /**
     * Forwards the rebuilt list to the pager adapter; it does nothing if the adapter has not been
     * created.
     */
    private void updatePagerAdapter(ArrayList<FavouriteCinema> favCinemas) {
        if (mFavoriteCinemasPageAdapter != null) {
            mFavoriteCinemasPageAdapter.updateFavCinemas(favCinemas);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through the normal back handling, and returning true consumes the
            // event.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ArrayList getListIta() {
        ArrayList<String> list = new ArrayList<>();
        return list;
    }
}
