/*
 * Hosts the ranking fragment in the shared single-container layout, with an up arrow that closes
 * the screen.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.fragments.RankingFragment;

import java.util.Objects;

/**
 * The filming game's ranking (RankingFragment): the user's best score and the top ten.
 */
public class GameRankingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.ranking);
        // Runs only on first creation. After a rotation the fragment manager restores the existing
        // RankingFragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, RankingFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes, returning to the screen that started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
