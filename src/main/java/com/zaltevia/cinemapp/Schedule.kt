/*
 * Gson fills the movie list of a schedule; a missing key leaves it empty.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Schedule(
    @SerializedName("movie")
    var movie: ArrayList<Movie> = ArrayList()
)
