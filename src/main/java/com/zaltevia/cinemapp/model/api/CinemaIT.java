/*
 * Wrapper whose "contentMovieTheaters" object is parsed into a TMTheatresMoviesInfo and handed out
 * by getContentMovieStream.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CinemaIT {
    @SerializedName("contentMovieTheaters")
    private TMTheatresMoviesInfo contentMovieTheaters;

    public TMTheatresMoviesInfo getContentMovieStream() {
        return contentMovieTheaters;
    }

    public CinemaIT(String marker_id, List<String> houses) {

    }
}
