/*
 * Keeps rating and awards untyped; each getter returns the value when it is a string and "0"
 * otherwise, including when the value is absent.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

class ImdbInfo {
    @SerializedName("Awards")
    private Object awards;
    @SerializedName("imdbRating")
    private Object imdbRating;

    public String getimdbRating() {
        return imdbRating instanceof String ? (String) imdbRating : "0";
    }

    public String getimdbAwards() {
        return awards instanceof String ? (String) awards : "0";
    }

}
