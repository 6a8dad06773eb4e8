/*
 * Gson model that pairs a house list with a movies list. Each list is read through a getter that
 * returns its first entry.
 */
package com.zaltevia.cinemapp.model.api;

import com.zaltevia.cinemapp.CinemApp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TheatresMoviesInfo {

    @SerializedName("house")
    private List<HouseMoviesInfo> house;

    @SerializedName("movies")
    private List<Movies> movies;

    public HouseMoviesInfo getHouse() {
        // A null house list is checked only for users whose country is IT, and then null is
        // returned. For all other users the list must be non-null and non-empty.
        if(!CinemApp.getInstance().getUser_2().getCountry().equals("IT")){
            return house.get(0);
        }
        else{
            if(house != null)
                return house.get(0);
            else
                return  null;
        }
    }

    public Movies getMovies() {
        // Returns the first entry, or null when movies is missing or empty.
        return movies == null || movies.isEmpty() ? null : movies.get(0);
    }
}
