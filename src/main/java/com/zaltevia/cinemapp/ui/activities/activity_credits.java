/*
 * Shows the credits layout under a toolbar; Back and the toolbar's Up arrow both go through
 * handleBackButton, which finishes the activity.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;

import java.util.Objects;

public class activity_credits extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed()
    {
        // Back is overridden so that both exit paths share one method, and a change to
        // handleBackButton affects both.
        handleBackButton();
    }

    private void handleBackButton()
    {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
            handleBackButton();

        return super.onOptionsItemSelected(item);
    }

}
