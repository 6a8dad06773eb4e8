/*
 * Describes one person in a credits list. Only name and profile_path have getters, and the numeric
 * fields use wrapper types so missing keys stay null.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MMDBPeople implements Serializable {
    @SerializedName("credit_id")
    String credit_id;
    @SerializedName("gender")
    Integer gender;
    @SerializedName("id")
    Integer id;
    @SerializedName("name")
    String name;
    @SerializedName("profile_path")
    String profile_path;

    public String getName() {
        return name;
    }

    public String getProfile_path() {
        return profile_path;
    }
}
