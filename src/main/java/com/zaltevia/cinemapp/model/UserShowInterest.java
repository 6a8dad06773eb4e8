package com.zaltevia.cinemapp.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A user interested in a movie, as a marker on the users map shows them.
 */
public class UserShowInterest {

    private final String userId;
    private final String name;
    private final LatLng position;

    public UserShowInterest(String userId, String name, LatLng position) {
        this.userId = userId;
        this.name = name;
        this.position = position;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
