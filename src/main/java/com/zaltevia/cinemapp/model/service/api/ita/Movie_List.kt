/*
 * A Gson wrapper holding a list of Movie objects read from the JSON key movie.
 */
package com.zaltevia.cinemapp.model.service.api.ita

import com.google.gson.annotations.SerializedName
import com.zaltevia.cinemapp.Movie

data class Movie_List(
    @SerializedName("movie") var movie: ArrayList<Movie> = arrayListOf(),
)
