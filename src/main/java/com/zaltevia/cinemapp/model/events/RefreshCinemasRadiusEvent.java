/*
 * Event carrying a search radius, e.g. 10 when AddCinemaActivity's fourth radius row is tapped.
 */
package com.zaltevia.cinemapp.model.events;

public class RefreshCinemasRadiusEvent {
    public final int radius;

    public RefreshCinemasRadiusEvent(int radius) {
        this.radius = radius;
    }
}
