/*
 * Every route through the location-setup screen ends in updateWithLocation. onResume tries a
 * one-shot fix when GPS is on and permission is held. The location button checks permission first
 * and then GPS. The fallback button opens a region list that starts SetLocationActivity for a
 * result. Each failure path hides the progress bar and reveals the enable-location layout, and
 * some also reveal the set-location button. The view fields are looked up once in onCreate and
 * then used by every callback, mostly without null checks.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.CinemAppActivity;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.GPSCoordinates;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.FirebaseDBHelper;
import com.zaltevia.cinemapp.utils.SingleShotLocationProvider;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Objects;

/**
 * Gets the user's location either from a one-off GPS fix or from a point picked on a map. It saves
 * that location and then replaces itself with CinemAppActivity.
 */
public class UserLocationActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code shared by askForLocationPermission and onRequestPermissionsResult; the map
     * picker uses its own literal, 500.
     */
    private static final int LOCATION_PERMISSION = 100;

    private LinearLayout layoutEnableLocation;
    private Button setLocationButton;
    private ProgressBar progressBar;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_user_location);

        // This root view anchors the snackbars shown from onResume and onRequestPermissionsResult.
        view = findViewById(R.id.main_content);
        Button loc = findViewById(R.id.locationButton);
        setLocationButton = findViewById(R.id.setLocationButton);
        progressBar = findViewById(R.id.progressBar);
        layoutEnableLocation = findViewById(R.id.enableLocationLayout);

        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        if(loc != null)
            loc.setOnClickListener(this);
        if(setLocationButton != null)
            setLocationButton.setOnClickListener(this);
    }


    /**
     * Sends the region's centre and zoom as the extras "lat", "lon" and "zoom"; request code 500
     * is what onActivityResult matches to read the picked point back.
     */
    private void getLocFromMap(double lat, double lon, int zoom)
    {
        Intent i = new Intent(this, SetLocationActivity.class);
        i.putExtra("lon", lon);
        i.putExtra("lat", lat);
        i.putExtra("zoom", zoom);
        startActivityForResult(i, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the map picker is handled, so a cancelled picker leaves the
        // screen unchanged. The point arrives nested as a LatLng stored under "NEW_LOCATION"
        // inside a Bundle extra named "bundle", and a null point is ignored.
        if(requestCode == 500 && resultCode == RESULT_OK)
        {
            Bundle bundleResult = data.getParcelableExtra("bundle");
            LatLng latLng = bundleResult.getParcelable("NEW_LOCATION");

            if (latLng != null)
                saveNewLocationToDB(latLng);
        }
    }


    /*
     * Save new location to DB and local User object
     */
    private void saveNewLocationToDB(LatLng newLocation)
    {
        Utils.print("NEW LOC: " + newLocation);
        // Converts the Maps LatLng into GPSCoordinates so that map picks and GPS fixes share one
        // save path.
        updateWithLocation(new GPSCoordinates(newLocation.latitude, newLocation.longitude));
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // This also runs when the user returns from the settings screen opened by showGpsPrompt,
        // so turning GPS on there leads straight to a fix. With GPS on but permission missing,
        // only the spinner is hidden and the user has to press the location button.
        if (!gpsEnabled()){
            layoutEnableLocation.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Snackbar.make(view, R.string.permission_need_location, Snackbar.LENGTH_LONG).show();
        } else {
            if(locationPermissionEnabled()){
                getSingleLocation();
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    private void askForLocationPermission()
    {
        // The answer comes back through onRequestPermissionsResult under LOCATION_PERMISSION.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == LOCATION_PERMISSION){
            // An empty grantResults array counts as a denial. If permission is granted while GPS
            // is off, nothing visible changes here.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if(gpsEnabled())
                {
                    getSingleLocation();
                }
            }
            else
            {
                Snackbar.make(view, R.string.permission_need_location, Snackbar.LENGTH_LONG).show();
                layoutEnableLocation.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                setLocationButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void enableLocation()
    {
        // Permission is checked before GPS: without permission the request dialog appears, and
        // without GPS the system location settings open.
        if(locationPermissionEnabled())
        {
            if(gpsEnabled())
            {
                progressBar.setVisibility(View.VISIBLE);
                getSingleLocation();
            }
            else
                showGpsPrompt(view);
        }
        else
            askForLocationPermission();
    }

    private void showGpsPrompt(View view)
    {
        // Opens the system location-source settings, and onResume picks up the new state when the
        // user comes back.
        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(callGPSSettingIntent);
    }


    private void getSingleLocation()
    {
        // The progress bar stays visible until one of the three callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);

        SingleShotLocationProvider.requestSingleUpdate(new SingleShotLocationProvider.LocationCallback()
        {
            @Override
            public void onNewLocationAvailable(final GPSCoordinates location)
            {
                // Each callback switches to the UI thread with runOnUiThread before touching views
                // or starting activities, so it works whichever thread the provider calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        updateWithLocation(location);
                    }
                });
            }

            @Override
            public void onLocationPermissionDenied()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If permission is missing when the fix is taken, it is requested again
                        // and the manual layout is shown in the meantime.
                        askForLocationPermission();
                        layoutEnableLocation.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void noLocationAvailable()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // When no fix is available, the set-location button is revealed so the
                        // user can pick a point on a map instead.
                        setLocationButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        layoutEnableLocation.setVisibility(View.VISIBLE);
                        Utils.print(getClass().getSimpleName() + " - noLocationAvailable!");
                    }
                });
            }
        }, this);
    }


    /**
     * Writes the location and the country found there to Firebase under the current user's id
     * first, and saves that country as the last location country. The in-memory user is updated
     * only if it exists, and the home page is always opened afterwards.
     */
    private void updateWithLocation(GPSCoordinates location)
    {
        FirebaseDBHelper.saveUserLocationToDB(Utils.getUserUniqueId(), location);
        // The country code is worked out synchronously, and the same value is written to the
        // user's "country" child and to the in-memory user below.
        String country = Utils.getCountryCode(location.getLatitude(), location.getLongitude());
        FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getUserUniqueId()).child("country").setValue(country);
        Utils.getCountryCode(location.getLatitude(), location.getLongitude(), this);

        if (CinemApp.getInstance().getUser_2() != null)
        {
            CinemApp.getInstance().getUser_2().setLocation_lat(location.getLatitude());
            CinemApp.getInstance().getUser_2().setLocation_lon(location.getLongitude());
            CinemApp.getInstance().getUser_2().setCountry(country);
        }
        else
            Utils.print("User null when setting location");

        launchHomePage();
    }


    /**
     * The GDPR flag is passed on if the launching intent carried it or the user already has a gdpr
     * value. finish() keeps Back from returning to this screen.
     */
    private void launchHomePage()
    {
        User localUser = CinemApp.getInstance().getUser_2();

        // Example: with no CheckedGDPR extra but a user whose getGdpr() is non-null,
        // CheckedGDPR=true is still sent. With no extra and no user, the extra is left out and the
        // receiver sees its own default.
        Boolean checkedGDPR = getIntent().getBooleanExtra("CheckedGDPR", false);

        if (localUser != null && localUser.getGdpr() != null)
            checkedGDPR = true;

        Intent i = new Intent(UserLocationActivity.this, CinemAppActivity.class);
        if (checkedGDPR)
            i.putExtra("CheckedGDPR", true);
        startActivity(i);
        finish();
    }

    /**
     * Returns true only when both fine and coarse location are granted; if either is missing,
     * location counts as not enabled.
     */
    private boolean locationPermissionEnabled() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        return permissionState == PackageManager.PERMISSION_GRANTED
                && permissionState2 == PackageManager.PERMISSION_GRANTED;
    }

    private boolean gpsEnabled() {
        // Only the GPS provider is checked, so network-based location being on does not count.
        // requireNonNull throws if the system returns no LocationManager.
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        return Objects.requireNonNull(manager).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.locationButton)
        {
            // With permission, this goes through enableLocation's GPS check; without it,
            // permission is requested directly.
            if(locationPermissionEnabled())
                enableLocation();
            else
                askForLocationPermission();
        }
        else if (v.getId() == R.id.setLocationButton)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choos_region));
            // The dialog's item index selects the switch case below, so the order of this array
            // must match the cases, from 0 for IRELAND to 4 for USA.
            String[] regions = {"IRELAND", "ITALIA", "NEDERLAND", "UK", "USA"};
            builder.setItems(regions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    switch (which) {
                        // Each case passes a starting centre and a Maps zoom level for the picker;
                        // a smaller zoom shows a wider area, for example 4 for the USA against 7
                        // for Ireland.
                        case 0:
                            getLocFromMap(53.082730, -7.854970, 7);     // IRL
                            break;
                        case 1:
                            getLocFromMap(41.902280, 12.491285, 6);     // IT
                            break;
                        case 2:
                            getLocFromMap(52.091069, 5.461559, 7);       // NED
                            break;
                        case 3:
                            getLocFromMap(53.778640, -3.004880, 6);     // UK
                            break;
                        case 4:
                            getLocFromMap(38.624275, -101.558210, 4);    // US
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }


}
