/*
 * Gson model holding the JSON "photo" array of strings, empty by default.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Photos(
    @SerializedName("photo")
    var photo: ArrayList<String> = arrayListOf()
)
