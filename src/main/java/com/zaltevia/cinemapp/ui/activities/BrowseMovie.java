/*
 * Movie browsing screen with three tabs: an A–Z list, a by-genre list and an upcoming-movies list.
 * The movies arrive as a serializable extra under MOVIE_LIST, and the tabs are built only when it
 * is present; otherwise the progress bar stays visible. The list is sorted by name before the A–Z
 * tab is added and by genre before the genre tab is added.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.adapters.MovieSocialPageAdapter;
import com.zaltevia.cinemapp.ui.fragments.MovieAzFragment;
import com.zaltevia.cinemapp.ui.fragments.MovieGenreFragment;
import com.zaltevia.cinemapp.ui.fragments.NewMovieDateFragment;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class BrowseMovie extends BaseActivity {

    private boolean searchIntent;
    private SharedPreferences sharedPreferences;
    private InterstitialAd mInterstitialAd;

    /**
     * Filled by BrowseMovie$$ViewBinder through ButterKnife.bind, so these must stay non-private.
     */
    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    ProgressBar progressBar;
    TextView textNoResults;
    /**
     * Movies from the MOVIE_LIST extra; null when the extra is missing, in which case no tabs are
     * built.
     */
    private ArrayList<MovieInfo> mmovies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_browse_movie);
        // Must follow setContentView so the binder can find the toolbar, tabs and viewpager views.
        ButterKnife.bind(this);
        setTitle(getString(R.string.nav_item_movies));
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        textNoResults=findViewById(R.id.textNoCinemasNearby);
        textNoResults.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getIntent().getSerializableExtra("MOVIE_LIST")!=null){
            progressBar.setVisibility(View.GONE);
            // The extra must have been put as an ArrayList of MovieInfo, or this cast throws
            // ClassCastException.
            mmovies = (ArrayList) getIntent().getSerializableExtra("MOVIE_LIST");
            IntializeTabs();
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Order matters: each sort runs just before the fragment for its tab is created, so the A–Z
     * tab gets a name-sorted list and the genre tab a genre-sorted one; the third tab takes no
     * list.
     */
    private void IntializeTabs() {
        MovieSocialPageAdapter mAdapter = new MovieSocialPageAdapter(getSupportFragmentManager());
        Collections.sort(mmovies,new MovieAlphabeticalComparator());
        mAdapter.addFragment(MovieAzFragment.NewInstance(mmovies), getString(R.string.title_movies_az));
        ClearGenre(mmovies);
        Collections.sort(mmovies,new MovieGenreAlphabeticalComparator());
        mAdapter.addFragment(MovieGenreFragment.newInstance(mmovies), getString(R.string.title_genre));
        mAdapter.addFragment(new NewMovieDateFragment(), getString(R.string.title_coming_movies));
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void ClearGenre(ArrayList<MovieInfo> mmovies) {
        for (MovieInfo newMovies:mmovies) {

        }
    }

    /**
     * Returns the lowercased search text for an ACTION_SEARCH intent and an empty string for any
     * other action.
     */
    private String getSearchQuery(Intent intent) {
        String searchQuery = "";
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchQuery = intent.getStringExtra(SearchManager.QUERY).toLowerCase();
        }
        return searchQuery;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackButton();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackButton();
    }

    private void handleBackButton() {
            finish();
    }

    /**
     * Orders movies by the genre string from getGenreObject(), ignoring case; every movie needs a
     * genre object with non-null genres.
     */
    static class MovieGenreAlphabeticalComparator implements Comparator<MovieInfo> {

        public int compare(MovieInfo phrase1,
                           MovieInfo phrase2) {
            // define how to compare string values
            return phrase1.getGenreObject().getGenres().compareToIgnoreCase(phrase2.getGenreObject().getGenres());
        }
    }
    /**
     * Compares local names with every character outside A–Z and a–z removed, ignoring case, so
     * "The 3rd Man!" is compared as "TherdMan". A name made only of other characters becomes empty
     * and sorts first.
     */
    static class MovieAlphabeticalComparator implements Comparator<MovieInfo> {

        public int compare(MovieInfo phrase1,
                           MovieInfo phrase2) {
            // define how to compare string values
            String name1 = phrase1.getLocalName().replaceAll("[^a-zA-Z]+", "");
            String name2 = phrase2.getLocalName().replaceAll("[^a-zA-Z]+", "");
            return name1.compareToIgnoreCase(name2);
        }
    }

}
