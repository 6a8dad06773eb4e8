/*
 * Top-level wrapper that exposes the object under the JSON key "movies".
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class MovieDetails {
    @SerializedName("movies")
    private Movies movies;

    public Movies getMovies() {
        return movies;
    }
}
