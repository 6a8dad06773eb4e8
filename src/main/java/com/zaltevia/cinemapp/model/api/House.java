/*
 * Describes one cinema from a listing response, with its address, coordinates, name, id and a
 * schedule of movies, and keeps several raw JSON values untyped until a getter cleans them up.
 * getDistance converts the raw distance string according to the user's country and the app
 * language.
 */
package com.zaltevia.cinemapp.model.api;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class House {

    @SerializedName("address")
    private List<Address> address;
    @SerializedName("distance")
    private String distance;
    @SerializedName("geolocation")
    private List<GeoLoc> geolocation;
    @SerializedName("house_id")
    private String houseId;
    @SerializedName("locdesc")
    private Object locdesc;
    private String markerId;
    @SerializedName("schedule")
    private List<MovieHolder> movies;
    @SerializedName("name")
    private Object name;
    @SerializedName("screens")
    private String screens;

    public House(List<Address> address, List<GeoLoc> geolocation) {
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    /**
     * Returns the first address; an empty list or a missing one throws instead of returning null.
     */
    public Address getAddress() {
        return address.get(0);
    }

    /**
     * For a raw value of 1500 in IT, English gives 0.93 and other languages give 1.50. For 3
     * outside IT, English gives 3.00 and other languages give 4.83. The decimal separator follows
     * the default locale, and a non-numeric distance throws NumberFormatException.
     */
    public String getDistance() {
        if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            if (PrefUtils.getAppLanguage().equals("en"))
                return String.format("%.2f", (Double.parseDouble(distance) * 0.000621371192));
            else
                return String.format("%.2f", (Double.parseDouble(distance) * 0.001));
        } else {
            if (PrefUtils.getAppLanguage().equals("en"))
                return String.format("%.2f", Double.parseDouble(distance));//the service's miles
            else
                return String.format("%.2f", (Double.parseDouble(distance) * 1.60934));//miles to kilometres
        }
    }

    public GeoLoc getGeolocation() {
        return geolocation.get(0);
    }


    /**
     * Parses the first geolocation entry's lat and lon strings; a non-numeric value throws
     * NumberFormatException.
     */
    public LatLng getLatLngFromGeoLocation() {
        GeoLoc g = getGeolocation();
        return new LatLng(Double.valueOf(g.getLat()), Double.valueOf(g.getLon()));
    }

    public String getHouseId() {
        return houseId;
    }

    /**
     * Turns each backslash-slash pair into " / ", so "A\/B" becomes "A / B"; a non-string locdesc
     * gives a fixed fallback.
     */
    public String getAddressString() {
        return locdesc instanceof String ?
                ((String) locdesc).replace("\\/", " / ") : "No location description";
    }

    public String getScreens() {
        return screens;
    }

    public MovieHolder getSchedule() {
        return movies.get(0);
    }

    public class MovieHolder {
        @SerializedName("movie")
        public List<Movie> movies;
    }

    public String getName() {
        return name instanceof String ?
                (String) name : "No name";
    }

}
