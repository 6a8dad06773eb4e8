/*
 * Adds CinemaListFragment only on first creation and serves as its CinemaIntentCallback. The
 * fragment builds the cinema page intent, and this activity starts it while staying on the back
 * stack beneath it.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.fragments.CinemaListFragment;
import com.zaltevia.cinemapp.ui.interfaces.CinemaIntentCallback;

import java.util.Objects;

/**
 * The cinemas near the user (CinemaListFragment); a chosen one opens its page.
 */
public class SearchCinema extends BaseActivity implements CinemaIntentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.search_cinemas);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, CinemaListFragment.newInstance()).commit();
        }
    }

    /**
     * The fragment prepares the whole intent, extras included; this only launches it.
     */
    @Override
    public void onCinemaSelected(Intent intent) {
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
