package com.zaltevia.cinemapp.model;

/**
 * A position as the location provider reports it. The getters give floats, the precision of
 * User.location_lat/location_lon.
 */
public class GPSCoordinates {

    private final double latitude;
    private final double longitude;

    public GPSCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return (float) latitude;
    }

    public float getLongitude() {
        return (float) longitude;
    }
}
