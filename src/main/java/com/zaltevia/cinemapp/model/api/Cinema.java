/*
 * Top-level wrapper that exposes the object under the JSON key "theaters".
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class Cinema {
    @SerializedName("theaters")
    private TheatresMoviesInfo theaters;

    public TheatresMoviesInfo getTheaters() {
        return theaters;
    }
}
