/*
 * Top-level response wrapper. Gson fills version and contentLanguage from keys of the same names,
 * and parses the "contentMovieTheaters" object into a TmbMovieAround.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class ITMoviesNearby {
    private String version;
    private String contentLanguage;
    @SerializedName("contentMovieTheaters")
    private TmbMovieAround contentMovieTheaters;


    public String getversion() {
        return version;
    }

    public String getcontentLanguage() {
        return contentLanguage;
    }

    public TmbMovieAround getContentMovieTheaters() {
        return contentMovieTheaters;
    }
}
