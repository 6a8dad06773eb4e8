/*
 * Holds a parsed address whose getStreet returns the street only when the JSON gave a string,
 * otherwise "No Information".
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

public class Address {

    /**
     * Street String or Object
     */
    @SerializedName("street")
    private Object street;


    public String getStreet() {
        return street instanceof String ? (String) street : "No Information";
    }

}
