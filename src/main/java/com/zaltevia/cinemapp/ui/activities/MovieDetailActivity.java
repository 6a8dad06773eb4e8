/*
 * The intent supplies the movie id, title and starting day. The day is kept in currentTabSelected,
 * restored across recreation, and used both to pick the initial tab and to build each fragment.
 * Tabs are created before the first fragment is shown, and the tab listener is attached last, so
 * only later user choices replace the container. A day change clears the back stack and shows that
 * day's cinema list; choosing a cinema pushes its showtimes on top, and the up arrow walks back
 * through that stack.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.api.ApiRequests;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.fragments.CheckInFragment;
import com.zaltevia.cinemapp.ui.fragments.CinemasShowingMovieFragment;
import com.zaltevia.cinemapp.ui.interfaces.MovieDetailCallback;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One movie: its information from the listings service, and five day tabs. A day shows the
 * cinemas near the user showing the movie; choosing one shows its showtimes there with who is
 * going (CheckInFragment), as does opening the screen with KEY_CINEMA_ID from a cinema's page.
 */
public class MovieDetailActivity extends BaseActivity implements MovieDetailCallback, TabLayout.OnTabSelectedListener {

    private String movieId;
    private String movieTitle;
    /**
     * Day offset of the selected tab, from 0 for the first tab to 4 for the last.
     */
    private int currentTabSelected;
    private TextView mTextMovieInfo;
    private TextView mTextSynopsis;
    private ImageView mImagePoster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        movieId = getIntent().getStringExtra("KEY_MOVIE_ID");
        movieTitle = getIntent().getStringExtra("KEY_MOVIE_TITLE");
        // Saved state wins over the intent: a screen opened on day 2 and switched to tab 4 comes
        // back on 4 after a rotation.
        currentTabSelected = getIntent().getIntExtra("KEY_DATE_SHOWING", 0);
        if (savedInstanceState != null) {
            currentTabSelected = savedInstanceState.getInt("KEY_DATE_SHOWING", currentTabSelected);
        }
        setTitle(movieTitle);
        mTextMovieInfo = findViewById(R.id.textMovieInfo);
        mTextSynopsis = findViewById(R.id.textMovieSynopsis);
        mImagePoster = findViewById(R.id.imageMoviePoster);

        setUpTabs();
        // On recreation the fragment manager restores the shown fragment and its back stack, so
        // nothing new is added.
        if (savedInstanceState == null) {
            String cinemaId = getIntent().getStringExtra("KEY_CINEMA_ID");
            if (cinemaId != null) {
                // Opening with a cinema id skips the list and goes straight to that cinema's
                // showtimes. It adds no back-stack entry, so back leaves the screen.
                showFragment(CheckInFragment.newInstance(currentTabSelected, movieId, cinemaId, currentTabSelected,
                        movieTitle, getIntent().getStringExtra("KEY_CINEMA_NAME")));
            } else {
                showFragment(CinemasShowingMovieFragment.newInstance(movieId, currentTabSelected, this));
            }
        }
        // Fetched on every creation, including after rotation; the header fills in whenever the
        // response arrives.
        getMovieInformation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_DATE_SHOWING", currentTabSelected);
    }

    private void setUpTabs() {
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Each label comes from Utils.getTabFormattedDate with the tab's offset, and only the tab
        // matching currentTabSelected is added as selected.
        for (int i = 0; i < 5; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabFormattedDate(i)), i == currentTabSelected);
        }
        // Attached after the tabs exist, so the selection made while adding them does not fire
        // onTabSelected and replace the fragment chosen in onCreate.
        tabLayout.addOnTabSelectedListener(this);
    }

    private void getMovieInformation() {
        ApiRequests.getMovieInformation(movieId, new ApiRequests.ResponseListener<ArrayList<MovieInfo>>() {
            @Override
            public void onResponse(ArrayList<MovieInfo> movies) {
                // Only the first entry of the response is used.
                MovieInfo movie = movies.get(0);
                // Rating and runtime share one line, joined by " | ".
                mTextMovieInfo.setText(String.format("%s | %s", movie.getRating(), movie.getRuntime()));
                mTextSynopsis.setText(movie.getSynopsis());
                String poster = movie.getMoviePoster();
                // a movie without photos keeps the placeholder
                if (!poster.isEmpty()) {
                    Picasso.with(MovieDetailActivity.this).load(poster)
                            .placeholder(R.drawable.movie_placeholder).fit().into(mImagePoster);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure is only logged, and the header keeps its layout defaults.
                Utils.print(getClass().getSimpleName() + " - " + message);
            }
        });
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentTabSelected = tab.getPosition();
        // Popping inclusively drops any showtimes pushed by onCinemaSelected, so back after a day
        // change does not return to another day's cinema.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(CinemasShowingMovieFragment.newInstance(movieId, currentTabSelected, this));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * A cinema chosen in the day's list: its showtimes for that day.
     */
    @Override
    public void onCinemaSelected(String cinemaId, String cinemaName) {
        // Added to the back stack so back or up returns to the day's cinema list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CheckInFragment.newInstance(currentTabSelected, movieId, cinemaId,
                        currentTabSelected, movieTitle, cinemaName))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through the back stack first: showtimes pop back to the list, and with nothing
            // pushed the activity finishes.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
