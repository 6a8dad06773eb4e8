package com.zaltevia.cinemapp.model;

/**
 * One showtime of a movie at a cinema, with its position and how many are going; the screenings
 * of a day add up to a ScreeningWholeDay.
 */
public class Screening {
    private int attendingCount;
    private String locationLon, locationLat, cinemaId;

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
}
