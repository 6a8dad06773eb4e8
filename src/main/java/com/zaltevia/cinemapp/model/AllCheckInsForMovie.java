/*
 * Holds the users checked in for a movie, which Gson maps from the JSON key "users", together with
 * a longitude and latitude kept as strings.
 */
package com.zaltevia.cinemapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class AllCheckInsForMovie {

    @SerializedName("users")
    public List<UserCheckedIn> users;
    private String locationLon, locationLat;

    public String getLocationLat() {
        return locationLat;
    }

    public String getLocationLon() {
        return locationLon;
    }
}
