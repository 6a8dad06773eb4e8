/*
 * Gson model of a wrapper object: version and contentLanguage are matched by their own field
 * names, and "contentMovieTheaters" nests the TmbMovieTheaters object that exposes the radius.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class contentMovieTheaters {


    private String version;

    private String contentLanguage;
    @SerializedName("contentMovieTheaters")
    private TmbMovieTheaters contentMovieTheaters;

    public String getversion() {
        return version;
    }

    public String getcontentLanguage() {
        return contentLanguage;
    }

    public TmbMovieTheaters getContentMovieTheaters() {
        return contentMovieTheaters;
    }
}
