/*
 * Plain holder for a rating read from the "imdbRating" key into imdbinfo and an awards text read
 * from "Awards", with getters and setters and no conversion or defaults.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class Imdbdetails {


    @SerializedName("imdbRating")
    public String imdbinfo;
    @SerializedName("Awards")
    private String awards;


    public String getimdbinfo() {
        return imdbinfo;
    }

    public void setimdbinfo(String info) {
        this.imdbinfo = info;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String imdV) {
        this.awards = imdV;
    }

}
