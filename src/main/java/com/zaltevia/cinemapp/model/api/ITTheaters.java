/*
 * Holds the parsed "house" list of ITHouse entries.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ITTheaters {

    @SerializedName("house")
    private List<ITHouse> house;

    public ITHouse getHouse() {
        return house.get(0);
    }

    /**
     * The cast succeeds only while the parsed list is an ArrayList, which Gson builds by default
     * for a List field.
     */
    public ArrayList<ITHouse> getHouses() {
        return (ArrayList<ITHouse>) house;
    }
}
