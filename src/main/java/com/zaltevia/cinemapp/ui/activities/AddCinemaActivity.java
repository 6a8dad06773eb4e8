/*
 * Screen for picking a favourite cinema: a ViewPager of cinema lists with tabs, plus menu actions
 * that open a sort dialog and a search-radius dialog. Neither dialog changes the lists directly;
 * each posts an EventBus event (AddCinemasSortEvent with the option index,
 * RefreshCinemasRadiusEvent with a distance) for subscribers to act on. The IDs of cinemas already
 * favourited come in the intent under KEY_CINEMA_IDS and are checked when onCinemaSelected reports
 * a choice, which saves new picks through FirebaseDBHelper and then closes the screen.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.events.AddCinemasSortEvent;
import com.zaltevia.cinemapp.model.events.RefreshCinemasRadiusEvent;
import com.zaltevia.cinemapp.ui.adapters.CinemaListPagerAdapter;
import com.zaltevia.cinemapp.ui.interfaces.CinemaAddedCallback;
import com.zaltevia.cinemapp.utils.FirebaseDBHelper;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AddCinemaActivity extends BaseActivity implements CinemaAddedCallback{
    /**
     * Favourite cinema IDs passed in by the caller; stays null when the intent has no extras or no
     * KEY_CINEMA_IDS list, and then every choice counts as new.
     */
    private ArrayList<String> currentFavoriteCinemas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cinema);
        if (getIntent().getExtras() != null) {
            currentFavoriteCinemas = getIntent().getExtras().getStringArrayList("KEY_CINEMA_IDS");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Fails at once with an exception if no action bar was installed, rather than with a later
        // NullPointerException.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.add_favourite_cinema));
        setUpPagerAndTabs();
    }



    /**
     * Binds the cinema-list pager adapter to the container ViewPager and links the tabs to it;
     * each view is null-checked, so a layout without one of them skips that step.
     */
    private void setUpPagerAndTabs() {
        CinemaListPagerAdapter adapter = new CinemaListPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.container);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            TabLayout tabLayout = findViewById(R.id.tabs);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
            }
        }
    }


    /**
     * Lists the strings of R.array.arrayRadius; a tap maps the row index to a distance through
     * getDistanceFromRadiusChoice and posts it, e.g. row 3 posts RefreshCinemasRadiusEvent(10).
     * The labels in that array and the mapping must stay in the same order.
     */
    private void showRadiusDialog(){
        AlertDialog.Builder dialogBuilderRadius = new AlertDialog.Builder(AddCinemaActivity.this);
        dialogBuilderRadius.setTitle(getString(R.string.add_cinema_change_search_radius_title));
        ArrayAdapter<String> arrayAdapterRadius = new ArrayAdapter<>(AddCinemaActivity.this, android.R.layout.simple_list_item_1);
        String[] arrayRadius = getResources().getStringArray(R.array.arrayRadius);
        for(String item : arrayRadius) {
            arrayAdapterRadius.add(item);
        }
        dialogBuilderRadius.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // setAdapter returns the same builder, so the show() below displays the list together with
        // the Cancel button.
        final AlertDialog.Builder builderSingleRadius = dialogBuilderRadius.setAdapter(arrayAdapterRadius, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                int radius = getDistanceFromRadiusChoice(item);
                EventBus.getDefault().post(new RefreshCinemasRadiusEvent(radius));
            }
        });
        builderSingleRadius.show();
    }


    /**
     * Offers two sort choices in fixed order, index 0 for distance and index 1 for A–Z; the tapped
     * index is posted unchanged, so subscribers rely on this order.
     */
    private void showSortDialog(){
        AlertDialog.Builder dialogBuilderDept = new AlertDialog.Builder(AddCinemaActivity.this);
        dialogBuilderDept.setTitle(getString(R.string.cinema_sort_by));
        ArrayAdapter<String> arrayAdapterDept = new ArrayAdapter<>(AddCinemaActivity.this, android.R.layout.simple_list_item_1);
        arrayAdapterDept.add(getString(R.string.cinema_sort_distance));
        arrayAdapterDept.add(getString(R.string.cinema_sort_az));
        dialogBuilderDept.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final AlertDialog.Builder builderSingleDept = dialogBuilderDept.setAdapter(arrayAdapterDept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                EventBus.getDefault().post(new AddCinemasSortEvent(item));
            }
        });
        builderSingleDept.show();
    }

    // CinemaAddedCallback
    @Override
    public void onCinemaSelected(String chosenCinemaId, String chosenCinemaName) {
        // Scans the current favourites for the chosen ID; a match only shows a toast, while a new
        // ID is toasted and written through FirebaseDBHelper.
        boolean cinemaAlreadyAdded = false;
        if (currentFavoriteCinemas != null) {
            for(String cinemaID:currentFavoriteCinemas){
                if(cinemaID.equals(chosenCinemaId))  {
                    cinemaAlreadyAdded = true;
                }
            }
        }
        if (cinemaAlreadyAdded) {
            Utils.toast(getString(R.string.add_cinema_already_chosen_cinema) + " " + chosenCinemaName + ".");
        } else {
            Utils.toast(chosenCinemaName + " " + getString(R.string.cinema_added_favourite));
            new FirebaseDBHelper().addUserFavouriteToDB(chosenCinemaName, chosenCinemaId);
        }
        // The screen closes after either outcome, so each visit handles one selection.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_cinema, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like back, and the sort and radius items open their dialogs; every id still
        // reaches the superclass handler, whose result is returned.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.action_sort) {
            showSortDialog();
        } else if(id == R.id.action_change_radius) {
            showRadiusDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps radius rows 0 to 5 onto 1, 3, 5, 10, 20 and 50; any other index falls back to 5. For
     * example, row 4 gives 20.
     */
    private int getDistanceFromRadiusChoice(final int item) {
        int newFormatedRadius;
        switch (item) {
            case 0:
                newFormatedRadius = 1;
                break;
            case 1:
                newFormatedRadius = 3;
                break;
            case 2:
                newFormatedRadius = 5;
                break;
            case 3:
                newFormatedRadius = 10;
                break;
            case 4:
                newFormatedRadius = 20;
                break;
            case 5:
                newFormatedRadius = 50;
                break;
            default:
                newFormatedRadius = 5;
                break;
        }
        return newFormatedRadius;
    }
}
