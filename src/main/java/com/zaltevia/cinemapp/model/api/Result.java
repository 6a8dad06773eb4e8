/*
 * Serializable Gson model of one result with a poster path, vote figures, id, name and overview.
 * Its getters turn these values into strings for display.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {
    @SerializedName("poster_path")
    private String posterPath;

    @SerializedName("vote_average")
    private Double vote_average;

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("overview")
    private String overview;

    @SerializedName("vote_count")
    private Integer vote_count;

    @SerializedName("originalName")
    private String originalName;

    @SerializedName("genre_ids")
    private List<Integer> genre_ids;

    public String getID()
    {
        // id must be non-null, because toString is called on it.
        return id.toString();
    }

    public String getPoster()
    {
        // Appends the path unchanged to the w300 image base URL.
        return  "https://image.tmdb.org/t/p/w300/"+posterPath;
    }

    public String getName(){
        return name;
    }

    public String getPopularity()
    {
        // Builds text such as "vote: 7.5 of 120" from the vote average and the vote count.
        return "vote: " +  vote_average + " of " + vote_count;
    }

}
