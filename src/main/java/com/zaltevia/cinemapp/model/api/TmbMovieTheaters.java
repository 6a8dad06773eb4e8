/*
 * Gson model holding the "radius" JSON object, read through its getter.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class TmbMovieTheaters {

    @SerializedName("radius")
    private Radius radius;


    public Radius getRadius() {
        return radius;
    }
}
