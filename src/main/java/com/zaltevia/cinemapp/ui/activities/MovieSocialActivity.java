/*
 * Shows a movie's social screen as a chat tab and a tweets tab under a toolbar titled with the
 * movie, and lets the user toggle comment notifications for it. start packs the movie id, title
 * and initial tab into the intent, and onCreate builds the tabs, or relaunches itself when the
 * intent carries TYPE_INTENT extras. onStart builds Firebase references to this user's per-movie
 * metadata and reads the stored subscription once. That value sets a static flag that picks the
 * menu icon and what a tap does. EventBus events received while started can also change it.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.events.UpdateCommentSubscriptionEvent;
import com.zaltevia.cinemapp.ui.adapters.MovieSocialPageAdapter;
import com.zaltevia.cinemapp.ui.fragments.ChatFragment;
import com.zaltevia.cinemapp.ui.fragments.MovieTweetsListFragment;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MovieSocialActivity extends BaseActivity {

    /**
     * Keys under which start stores the extras that getMovieId, getMovieTitle and
     * getOpenTweetsBool read back.
     */
    private static final String KEY_MOVIE_ID = "MOVIE_ID";
    private static final String KEY_MOVIE_TITLE = "MOVIE_TITLE";
    private static final String KEY_TWEETS_TAB = "KEY_TWEETS_TAB";

    /**
     * Static, so the flag is shared by every instance; it picks the notification icon and which
     * branch a tap on that item takes.
     */
    private static boolean subscribedToNotifications = false;
    /**
     * Set in onCreate on the non-relaunch path and read through getCurrentMovieId; onStop does not
     * clear it, so it keeps the last movie id shown.
     */
    private static String currentMovieId;

    ViewPager mViewPager;
    TabLayout mTabLayout;
    Toolbar mToolbar;

    /**
     * Public flag, true between onStart and onStop, for other code to check whether this screen is
     * showing.
     */
    public static boolean active = false;

    /**
     * Tweets tab fragment kept so onSearchPlace can hand it a query.
     */
    private MovieTweetsListFragment frag;

    /**
     * Points at movieCommentMetadata/<movie id>/users/<user id>; built in onStart and again in
     * getNotificationSubscriptionStatus, set to null in onStop.
     */
    private DatabaseReference mFirebaseMetadataRef;
    /**
     * Points at moviesdetails/<movie id>, where subscribing writes the title.
     */
    private DatabaseReference mFireBaseMovieDetails;

    /**
     * openTweetTab true opens the tweets tab at index 1; the slide_in transition is mirrored by
     * slide_out in onBackPressed.
     */
    public static void start (Activity context,
                              String movieId,
                              String movieTitle,
                              boolean openTweetTab){
        Intent intent = new Intent(context, MovieSocialActivity.class);
        intent.putExtra(KEY_MOVIE_ID, movieId);
        intent.putExtra(KEY_MOVIE_TITLE, movieTitle);
        intent.putExtra(KEY_TWEETS_TAB, openTweetTab);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in, R.anim.no_change);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_social);
        ButterKnife.bind(this);

        initialiseToolbar();

        // Opened with "TYPE_INTENT" extras: relaunch with the regular movie extras
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getString("TYPE_INTENT")!= null){
            // Incoming extras use the literal keys KEY_MOVIE_ID and KEY_MOVIE_TITLE, while
            // getMovieId reads MOVIE_ID; e.g. KEY_MOVIE_ID "550" is copied to MOVIE_ID "550". Only
            // the presence of TYPE_INTENT is tested, not its value, and the tweets tab is not
            // preselected.
            Intent intent = new Intent(this, MovieSocialActivity.class);
            intent.putExtra(KEY_MOVIE_ID, getIntent().getExtras().getString("KEY_MOVIE_ID"));
            intent.putExtra(KEY_MOVIE_TITLE, getIntent().getExtras().getString("KEY_MOVIE_TITLE"));
            intent.putExtra(KEY_TWEETS_TAB, false);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.no_change);
            finish();
        }else {
            initialiseViewPagerAndTabLayout();
            currentMovieId = getMovieId();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onMessageEvent runs only while the screen is
        // started.
        EventBus.getDefault().register(this);
        active = true;
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getString("TYPE_INTENT")!= null){
            // Same relaunch as in onCreate, but without finish; the Firebase references stay unset
            // on this path.
            Intent intent = new Intent(this, MovieSocialActivity.class);
            intent.putExtra(KEY_MOVIE_ID, getIntent().getExtras().getString("KEY_MOVIE_ID"));
            intent.putExtra(KEY_MOVIE_TITLE, getIntent().getExtras().getString("KEY_MOVIE_TITLE"));
            intent.putExtra(KEY_TWEETS_TAB, false);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.no_change);
        }else {
            mFirebaseMetadataRef = FirebaseDatabase.getInstance().getReference()
                    .child("movieCommentMetadata")
                    .child(getMovieId())
                    .child("users")
                    .child(Utils.getUserUniqueId());

            mFireBaseMovieDetails = FirebaseDatabase.getInstance().getReference()
                    .child("moviesdetails")
                    .child(getMovieId());

            getNotificationSubscriptionStatus();
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        active = false;

        // The reference then stays null until the next onStart rebuilds it.
        if (mFirebaseMetadataRef != null) {
            mFirebaseMetadataRef = null;
        }

    }

    private void initialiseToolbar(){
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setTitle(getMovieTitle());
        }
    }

    /**
     * Tab 0 is the chat and tab 1 the tweets; getOpenTweetsBool and onSearchPlace both rely on
     * this order.
     */
    private void initialiseViewPagerAndTabLayout(){
        MovieSocialPageAdapter adapter = new MovieSocialPageAdapter(getSupportFragmentManager());

        adapter.addFragment(
                ChatFragment.newInstance(getMovieId(), 100, getMovieTitle()),
                getString(R.string.movie_social_tab_comments).toUpperCase());
        adapter.addFragment(
                frag = (MovieTweetsListFragment) MovieTweetsListFragment.newInstance(getMovieId(), getMovieTitle()),
                getString(R.string.movie_social_tab_tweets).toUpperCase());

        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        if (getOpenTweetsBool())
            mViewPager.setCurrentItem(1);
    }

    /**
     * Reads this user's subscribed value once. A missing value means not subscribed.
     */
    private void getNotificationSubscriptionStatus(){

        mFirebaseMetadataRef = FirebaseDatabase.getInstance().getReference()
                .child("movieCommentMetadata")
                .child(getMovieId())
                .child("users")
                .child(Utils.getUserUniqueId());

        // Final copy so the listener can detach itself through the reference it was added to, even
        // after the field is set to null.
        final DatabaseReference metadataRef = mFirebaseMetadataRef;
        ValueEventListener movieSubListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Utils.print("Subscription status: " +  dataSnapshot.toString());
                // A missing subscribed child counts as not subscribed; a present value is cast to
                // Boolean, so a non-boolean value stored there throws ClassCastException.
                if (dataSnapshot.child("subscribed").getValue() == null) {
                    subscribedToNotifications = false;
                    // invalidateOptionsMenu makes onPrepareOptionsMenu run again so the icon
                    // matches the new flag.
                    invalidateOptionsMenu();
                } else {
                    subscribedToNotifications = (Boolean) dataSnapshot.child("subscribed").getValue();
                    invalidateOptionsMenu();
                    metadataRef.removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.print(databaseError.getMessage());
                metadataRef.removeEventListener(this);
            }
        };

        mFirebaseMetadataRef.addListenerForSingleValueEvent(movieSubListener);
}

@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            // Toggles: when subscribed the tap unsubscribes, otherwise it subscribes.
            case R.id.action_notification:
                if (subscribedToNotifications)
                    unsubscribeFromNotifications();
                else
                    subscribeToNotifications();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void subscribeToNotifications(){

        // Replaces this user's metadata node with userId and subscribed true and records the movie
        // title under moviesdetails; the flag, snackbar and menu update locally without waiting
        // for the writes.
        HashMap<String,Object> userStatus = new HashMap<>();
        userStatus.put("userId", Utils.getUserUniqueId());
        userStatus.put("subscribed", true);
        mFirebaseMetadataRef.setValue(userStatus);

        HashMap<String,Object> movieDetails = new HashMap<>();
        movieDetails.put("title", getMovieTitle());
        mFireBaseMovieDetails.setValue(movieDetails);

        subscribedToNotifications = true;
        Snackbar.make(mToolbar, R.string.now_receiving_notifications, Snackbar.LENGTH_SHORT).show();
        invalidateOptionsMenu();
    }

    private void unsubscribeFromNotifications(){
        // Writing null deletes the user's whole metadata node, which
        // getNotificationSubscriptionStatus later reads as not subscribed; the moviesdetails entry
        // is left in place.
        mFirebaseMetadataRef.setValue(null);
        subscribedToNotifications = false;
        Snackbar.make(mToolbar, R.string.not_receiving_notifications, Snackbar.LENGTH_SHORT).show();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tweets, menu);

        // The search box is the action view of action_search in menu_tweets.
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchViewItem.getActionView();

        searchView.setQueryHint(getResources().getString(R.string.tweet_search_hashtag));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                onSearchPlace(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves typing to SearchView's default handling, so only a submit
                // starts a search.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_notification);
        // When subscribed the off icon is shown, matching onOptionsItemSelected, which
        // unsubscribes on that tap.
        if (subscribedToNotifications)
            item.setIcon(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
        else
            item.setIcon(getResources().getDrawable(R.drawable.ic_notifications_active_white_24dp));
        return super.onPrepareOptionsMenu(menu);
    }

    private void onSearchPlace(CharSequence query){
        mViewPager.setCurrentItem(1);
        // frag is assigned in initialiseViewPagerAndTabLayout, which runs only on the non-relaunch
        // path of onCreate.
        frag.initialiseTweetsList(query.toString());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.no_change, R.anim.slide_out);
    }

    private String getMovieId(){
        // requireNonNull throws NullPointerException when the activity has no extras; a missing
        // key gives null.
        return Objects.requireNonNull(getIntent().getExtras()).getString(KEY_MOVIE_ID);
    }

    private String getMovieTitle(){
        return  Objects.requireNonNull(getIntent().getExtras()).getString(KEY_MOVIE_TITLE);
    }

    private boolean getOpenTweetsBool(){
        return getIntent().getExtras().getBoolean(KEY_TWEETS_TAB, false);
    }

    public static String getCurrentMovieId(){
        // Returns an empty string instead of null while no instance has set the id.
        if (currentMovieId != null){
            return currentMovieId;
        }else{
            return "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCommentSubscriptionEvent event) {
        // A true status also rewrites both Firebase nodes and shows the snackbar through
        // subscribeToNotifications; false only changes the flag and icon and leaves Firebase
        // untouched.
        subscribedToNotifications = event.isStatus();
        if (subscribedToNotifications)
            subscribeToNotifications();
        invalidateOptionsMenu();
    }
}
