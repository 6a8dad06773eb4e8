/*
 * Geocodes a place name off the main thread, restricted to the country at the user's stored
 * coordinates, and reports the outcome through SearchPlaceLocationListener. doInBackground
 * reverse-geocodes the user's latitude and longitude to a country code, then forward-geocodes
 * "place code" for one result. onPostExecute turns the three possible results into three
 * callbacks. A non-empty list gives the first address and an empty list means not found. Null
 * means the user's country could not be resolved or a geocoder IOException occurred.
 */
package com.zaltevia.cinemapp.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.zaltevia.cinemapp.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchPlaceLocationTask extends AsyncTask<Void, Void, List<Address>> {

    private static final String TAG = "CountryAvailability";
    private final Context context;
    private final String placeName;
    private final User user;
    private final SearchPlaceLocationListener listener;

    public SearchPlaceLocationTask(Context context, String placeName, User user, SearchPlaceLocationListener listener) {
        this.context = context;
        this.placeName = placeName;
        this.user = user;
        this.listener = listener;
    }

    // Searches the place within the country of the user's stored location.
    @Override
    protected List<Address> doInBackground(Void... params) {
        // Uses the device configuration's locale, so returned address fields follow the device
        // language.
        Geocoder gcd = new Geocoder(context, context.getResources().getConfiguration().locale);
        List<Address> addresses;
        String userCountryCode;
        try {
            // The reverse lookup asks for at most one address, and only its country code is used.
            addresses = gcd.getFromLocation(user.getLocation_lat(), user.getLocation_lon(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address addr = addresses.get(0);
                Log.d(TAG, String.format("User Country: %s", addr.getCountryName()));

                userCountryCode = addr.getCountryCode();

                // For example, place "Odeon" with user country "GB" searches "Odeon GB"; a null
                // country code would put the text "null" into the query.
                addresses = gcd.getFromLocationName(String.format("%s %s", placeName, userCountryCode), 1);
                if (null != addresses && addresses.size() > 0) {
                    return addresses;
                } else {
                    // Returns an empty list, not null, so onPostExecute reports not found rather
                    // than an error.
                    return new ArrayList<>(0);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Reached when the reverse lookup finds nothing or an IOException was caught;
        // onPostExecute treats null as an error.
        return null;
    }

    @Override
    protected void onPostExecute(List<Address> list) {
        // Runs on the main thread; if listener is null, the result is dropped in every branch.
        if (null != list) {
            if (list.size() > 0) {
                if (null != listener) {
                    listener.onSearchPlaceLocation(list.get(0));
                }
            } else {
                if (null != listener) {
                    listener.onSearchPlaceNotFound();
                }
            }
        } else {
            if (null != listener) {
                listener.onSearchPlaceError();
            }
        }
    }

    public interface SearchPlaceLocationListener {

        void onSearchPlaceError();

        void onSearchPlaceNotFound();

        void onSearchPlaceLocation(Address address);
    }
}
