/*
 * Top-level response wrapper. Gson fills version and contentLanguage by field name and parses the
 * "contentMovieStream" object into a TmbMovieDetail.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class MovieDetailsIT {
    private String version;
    private String contentLanguage;
    @SerializedName("contentMovieStream")
    private TmbMovieDetail contentMovieStream;

    public String getversion() {
        return version;
    }

    public String getcontentLanguage() {
        return contentLanguage;
    }

    public TmbMovieDetail getContentMovieStream() {
        return contentMovieStream;
    }
}
