/*
 * Summarizes a day's screenings at one cinema: how many attend, the cinema id and its coordinates.
 * It is read through Jackson with unknown keys ignored and can be edited through setters.
 */
package com.zaltevia.cinemapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreeningWholeDay {
    private int attendingCount;
    /**
     * Coordinates are kept as strings, unlike the float ones on User, so they must be parsed
     * before any arithmetic.
     */
    private String locationLon, locationLat, cinemaId;

    public void setAttendingCount(int attendingCount) {
        this.attendingCount = attendingCount;
    }

    public int getAttendingCount() {
        return attendingCount;
    }

    public String getLocationLon() {
        return locationLon;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setLocationLon(String locationLon) {
        this.locationLon = locationLon;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }
}
