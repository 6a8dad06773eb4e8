// Stand-in for play-services-location's FusedLocationProviderClient, answered from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the last known location of the gps, network and fused providers (the newest wins) and
 * hands it to a new callback, then forwards every location the LocationManager reports for those
 * providers. Under Robolectric, ShadowLocationManager.setLastKnownLocation / simulateLocation
 * drive it. There is no throttling: the request's intervals are kept but not applied.
 */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(@NonNull Context context) {
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) (app != null ? app : context)
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @NonNull
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request,
            @NonNull final LocationCallback callback, @Nullable Looper looper) {
        if (looper == null) looper = Looper.myLooper();
        if (looper == null) throw new IllegalStateException("no Looper given and none on this thread");
        removeLocationUpdates(callback);

        final LocationListener listener = new LocationListener() {
            @Override public void onLocationChanged(@NonNull Location location) { deliver(this, callback, location); }
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override public void onProviderEnabled(@NonNull String provider) {}
            @Override public void onProviderDisabled(@NonNull String provider) {}
        };
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        try {
            for (String provider : providers()) {
                // The request's priority is ignored as well: each available provider is asked for
                // every fix at minTime 0 and minDistance 0, whereas the library picks its location
                // sources and power use from the priority.
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, looper);
            }
        } catch (RuntimeException e) { // SecurityException without permission, unknown provider
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }

        final Location last = newestLastKnown();
        if (last != null) {
            new Handler(looper).post(() -> deliver(listener, callback, last));
        }
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> removeLocationUpdates(@NonNull LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    /** Delivers only while this listener is still the callback's registration. */
    private void deliver(LocationListener listener, LocationCallback callback, Location location) {
        synchronized (listeners) {
            if (listeners.get(callback) != listener) return;
        }
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    private List<String> providers() {
        List<String> all = locationManager.getAllProviders();
        List<String> out = new ArrayList<>();
        for (String p : PROVIDERS) if (all.contains(p)) out.add(p);
        return out;
    }

    @Nullable
    private Location newestLastKnown() {
        Location best = null;
        for (String p : providers()) {
            Location l;
            try {
                l = locationManager.getLastKnownLocation(p);
            } catch (SecurityException e) {
                return null;
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }
}
