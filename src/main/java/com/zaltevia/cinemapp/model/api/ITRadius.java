/*
 * Holds a "theaters" list, of which getTheater exposes only the first entry.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class ITRadius {
    @SerializedName("theaters")
    private List<ITTheaters> theaters;

    public ITTheaters getTheater() {
        return theaters.get(0);
    }
}
