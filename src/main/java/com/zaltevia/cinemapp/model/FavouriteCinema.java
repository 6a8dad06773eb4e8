/*
 * Names a saved favourite cinema by its display name and house id, with an optional id. The
 * two-argument constructor leaves id null, and there are no setters, so values are fixed once
 * built.
 */
package com.zaltevia.cinemapp.model;

import java.io.Serializable;

public class FavouriteCinema implements Serializable {

    private String cinemaName;
    private String houseId;

    private String id;

    public FavouriteCinema() {
    }

    public FavouriteCinema(String cinemaName, String houseId) {
        this.cinemaName = cinemaName;
        this.houseId = houseId;
    }

    public FavouriteCinema(String cinemaName, String houseId, String id) {
        this.cinemaName = cinemaName;
        this.houseId = houseId;
        this.id = id;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getId() {
        return id;
    }
}
