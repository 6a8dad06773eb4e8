/*
 * Gson fills this sound string list; a missing key leaves it empty.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Sounds(
    @SerializedName("sound")
    var sound: ArrayList<String> = ArrayList()
)
