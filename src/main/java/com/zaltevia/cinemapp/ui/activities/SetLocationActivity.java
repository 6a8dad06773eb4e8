/*
 * The map arrives asynchronously through onMapReady, which centres the camera and registers the
 * tap listener. Each tap replaces chosenLocation and the single marker and enables the button. The
 * button stays disabled until the first tap, so returnLocation always has a location to send.
 * Leaving by the up arrow finishes without setting a result.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

/**
 * Picks a place on a map opened at the extras lat, lon and zoom: a tap marks the place, the button
 * returns it (RESULT_OK, extra "bundle" holding the LatLng "NEW_LOCATION").
 */
public class SetLocationActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    private GoogleMap mMap;
    private LatLng chosenLocation;
    private Button setLocationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.set_location_title);

        setLocationButton = findViewById(R.id.buttonSetLocation);
        // Kept disabled until onMapClick runs, so a null location is never returned.
        setLocationButton.setEnabled(false);
        setLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnLocation();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        Objects.requireNonNull(mapFragment).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Missing extras fall back to latitude 0, longitude 0 and zoom 6.
        LatLng centre = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lon", 0));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, getIntent().getIntExtra("zoom", 6)));
        // Taps are accepted only after the map is ready, so mMap is set whenever onMapClick runs.
        mMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        chosenLocation = latLng;
        // Clearing first keeps a single marker: a second tap moves it rather than adding another.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.set_location_marker)));
        setLocationButton.setEnabled(true);
    }

    private void returnLocation() {
        Bundle bundle = new Bundle();
        // The LatLng is nested in a Bundle stored under "bundle", so the caller unwraps both keys
        // to read it.
        bundle.putParcelable("NEW_LOCATION", chosenLocation);
        Intent data = new Intent();
        data.putExtra("bundle", bundle);
        setResult(RESULT_OK, data);
        finish();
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
