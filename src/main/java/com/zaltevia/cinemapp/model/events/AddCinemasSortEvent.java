/*
 * Event carrying an int; AddCinemaActivity posts the chosen sort-option index in radius.
 */
package com.zaltevia.cinemapp.model.events;

public class AddCinemasSortEvent {
    public final int radius;

    public AddCinemasSortEvent(int radius) {
        this.radius = radius;
    }
}
