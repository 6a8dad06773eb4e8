/*
 * Gson model that reads the JSON "director" array into a mutable list of strings.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Directors(
    @SerializedName("director")
    var director: ArrayList<String> = arrayListOf()
)
