/*
 * Holds adult, child and senior price strings mapped by Gson; a missing key leaves that list
 * empty.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Princing(
    @SerializedName("adult")
    var adult: ArrayList<String> = ArrayList(),
    @SerializedName("child")
    var child: ArrayList<String> = ArrayList(),
    @SerializedName("senior")
    var senior: ArrayList<String> = ArrayList()
)
