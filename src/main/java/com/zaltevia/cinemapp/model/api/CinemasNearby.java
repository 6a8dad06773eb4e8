/*
 * Wrapper that exposes the object under the JSON key "radius".
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class CinemasNearby {
    @SerializedName("radius")
    private Radius radius;

    public Radius getRadius() {
        return radius;
    }
}
