/*
 * Reverse-geocodes one coordinate pair on a background thread and reports on the main thread
 * whether the resulting country code is in Constants.COUNTRIES_CODE_AVAILABLE. The result is true
 * when the first address's code matches ignoring case and false when it does not. It is also true
 * when the lookup gives no usable address or throws an IOException. onPostExecute then passes the
 * original latitude and longitude, with that result, to the optional listener.
 */
package com.zaltevia.cinemapp.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;

/**
 * The {@link AsyncTask} subclass to check if the current device country is available on this app
 * or not.
 */
public class CheckCountryAvailabilityTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "CountryAvailability";
    private final Context context;
    private final double latitude;
    private final double longitude;
    private final CheckCountryAvailabilityTask.CountryAvailabilityListener listener;

    /**
     * Receives the result from onPostExecute, together with the coordinates passed to the
     * constructor.
     */
    public interface CountryAvailabilityListener {
        void onCheckedCountryAvailability(final double latitude, final double longitude, final boolean countryAvailable);
    }

    /**
     * Instantiates a new Check country availability task.
     *
     * @param context   the context
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param listener  the listener
     */
    public CheckCountryAvailabilityTask(@NonNull final Context context, final double latitude,
                                        final double longitude,
                                        @Nullable final CountryAvailabilityListener listener) {
        super();
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The current configuration locale sets the language of returned names, such as the
        // country name that is logged.
        final Geocoder geoCoder = new Geocoder(context, context.getResources().getConfiguration().
                locale);

        try {
            // Asks for at most one address for the point.
            List<Address> addresses = geoCoder.getFromLocation(this.latitude, this.longitude, 1);

            // Each part is checked because the list may be null or empty and its first entry may
            // lack a country code; any of these falls through to the default below.
            if (addresses != null && addresses.size() > 0 && addresses.get(0) != null
                    && addresses.get(0).getCountryCode() != null) {
                Address address = addresses.get(0);
                Log.d(TAG, String.format("Country: %s, Country code: %s", address.getCountryName(),
                        address.getCountryCode()));

                return checkAvailability(address.getCountryCode());
            }
        } catch (IOException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }

        return true; // no country reverse geocoded, so treat it as available
    }

    @Override
    protected void onPostExecute(Boolean countryAvailable) {
        // The listener is optional; without one the result is dropped.
        if (listener != null) {
            listener.onCheckedCountryAvailability(latitude, longitude, countryAvailable);
        }
    }

    private Boolean checkAvailability(final String geocodedCountryCode) {
        // Compares ignoring case, so a geocoded "it" would match an "IT" entry.
        for (final String countryCode : Constants.COUNTRIES_CODE_AVAILABLE) {
            if (countryCode.equalsIgnoreCase(geocodedCountryCode)) {
                return true;
            }
        }
        return false;
    }
}
