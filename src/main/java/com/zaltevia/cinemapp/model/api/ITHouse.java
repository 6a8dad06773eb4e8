/*
 * Describes one cinema in the same shape as House, with coordinates, address, name and a schedule
 * whose entries reuse House.MovieHolder. Its getDistance differs from House's: it formats with the
 * default locale, and for English outside IT it returns the raw string unchanged.
 */
package com.zaltevia.cinemapp.model.api;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class ITHouse {
    @SerializedName("address")
    private List<Address> addresses;
    @SerializedName("distance")
    private String distance;
    @SerializedName("geolocation")
    private List<GeoLoc> geolocation;
    @SerializedName("house_id")
    private String houseId;
    @SerializedName("locdesc")
    private Object address;
    @SerializedName("name")
    private Object name;
    @SerializedName("schedule")
    private List<House.MovieHolder> movie;
    @SerializedName("screens")
    private String screens;

    private String markerId;

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    /**
     * For a raw 2500 in IT the result is 2.50. For 3 outside IT it is 4.83 in other languages and
     * the unformatted 3 in English.
     */
    public String getDistance() {
        if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            return String.format(Locale.getDefault(), "%.2f", (Double.parseDouble(distance) / 1000));
        } else {
            if (!PrefUtils.getAppLanguage().equals("en"))
                return String.format(Locale.getDefault(), "%.2f", (Double.parseDouble(distance) * 1.60934));//miles to the Killometer
            else
                return distance;
        }
    }

    private GeoLoc getGeolocation() {
        return geolocation.get(0);
    }

    /**
     * Parses the first geolocation entry's strings into a LatLng; an empty list or non-numeric
     * text throws.
     */
    public LatLng getLatLngFromGeoLocation() {
        GeoLoc g = getGeolocation();
        return new LatLng(Double.valueOf(g.getLat()),
                Double.valueOf(g.getLon()));
    }

    public String getHouseId() {
        return houseId;
    }

    /**
     * Replaces each backslash-slash pair in the locdesc string with " / "; a non-string value
     * gives a fixed fallback.
     */
    public String getAddressString() {
        return address instanceof String ?
                ((String) address).replace("\\/", " / ") : "No location description";
    }

    public String getScreens() {
        return screens;
    }

    public House.MovieHolder getSchedule() {
        return movie.get(0);
    }

    /**
     * Returns the first address only; throws when the list is empty or absent.
     */
    public Address getAddress() {
        return addresses.get(0);
    }

    public String getName() {
        return name instanceof String ?
                (String) name : "No name";
    }

    private class MovieHolder {
        @SerializedName("movie")
        public List<Movie> movie;
    }
}
