package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * TMDB's page of trending TV series (MovieInterfaceApiIMDB.getSeriesTV).
 */
public class MMDBTVSeries implements Serializable {

    @SerializedName("results")
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    /**
     * A TMDB genre, as MMDBSeriesDetails lists them.
     */
    public static class Genre implements Serializable {
        @SerializedName("id")
        private Integer id;

        @SerializedName("name")
        private String name;
    }
}
