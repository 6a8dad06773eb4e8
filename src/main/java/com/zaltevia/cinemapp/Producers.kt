/*
 * Gson fills the producer string list; a missing key leaves it empty.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Producers(
    @SerializedName("producer")
    var producer: ArrayList<String> = ArrayList()
)
