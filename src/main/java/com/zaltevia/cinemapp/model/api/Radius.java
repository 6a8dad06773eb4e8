/*
 * Gson model of a radius block. getTheater returns the first Theaters entry, so the list must be
 * non-empty.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Radius {

    @SerializedName("theaters")
    private List<Theaters> theaters;

    public Theaters getTheater(){

        return  theaters.get(0);
    }

}
