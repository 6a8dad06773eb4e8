/*
 * Serializable Gson model of a network with an id, logo path and name. Only the name and the logo
 * path have getters.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Network implements Serializable {
    @SerializedName("id")
    Integer id;
    @SerializedName("logo_path")
    String logo_path;
    @SerializedName("name")
    String name;

    public String getName() {
        return name;
    }

    public String getLogo_path() {
        return logo_path;
    }
}
