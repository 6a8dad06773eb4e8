/*
 * Gets one position of the device and reports it through a LocationCallback. requestSingleUpdate
 * first checks the location permissions. It then picks the GPS provider before the network
 * provider and reports that provider's last known fix if there is one. Otherwise it asks the
 * LocationManager for one update, delivered on the main looper. The permission and no-provider
 * cases answer at once; the last path answers only if a fix arrives.
 */
package com.zaltevia.cinemapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zaltevia.cinemapp.model.GPSCoordinates;

/**
 * One position of the device from Android's LocationManager: the last known one of the GPS
 * provider (else the network provider), or the next one it reports.
 */
public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);

        void onLocationPermissionDenied();

        void noLocationAvailable();
    }

    /**
     * Answers once: without the location permission, with no provider on, or with a position.
     */
    public static void requestSingleUpdate(final LocationCallback callback, Context context) {
        // Either permission is enough; the refusal is reported only when both fine and coarse are
        // missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onLocationPermissionDenied();
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        // GPS is chosen whenever it is on, even if the network provider is on too.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            callback.noLocationAvailable();
            return;
        }
        // The cached fix is used whatever its age; no timestamp is checked.
        Location lastKnown = locationManager.getLastKnownLocation(provider);
        if (lastKnown != null) {
            callback.onNewLocationAvailable(new GPSCoordinates(lastKnown.getLatitude(), lastKnown.getLongitude()));
            return;
        }
        // requestSingleUpdate delivers at most one fix and then stops. With the main looper, the
        // callback runs on the main thread. If the provider is switched off before a fix arrives,
        // no callback method is ever called.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
            }

            // Status and provider on/off events are ignored; only a position ends the request.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        }, Looper.getMainLooper());
    }
}
