/*
 * A Gson-mapped showtime entry: the passes, attributes, comments and sound text fields stay null
 * when absent, while the showtime strings default to an empty list.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Showtimes(
    @SerializedName("allowpasses")
    var allowpasses: String? = null,
    @SerializedName("attributes")
    var attributes: String? = null,
    @SerializedName("comments")
    var comments: String? = null,
    @SerializedName("showtime")
    var showtime: ArrayList<String> = ArrayList(),
    @SerializedName("sound")
    var sound: String? = null
)
