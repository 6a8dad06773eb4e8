/*
 * Gson maps the house and movies JSON arrays into two lists, each empty when its key is absent.
 */
package com.zaltevia.cinemapp

import com.zaltevia.cinemapp.model.service.api.ita.Movie_List
import com.google.gson.annotations.SerializedName

data class Theaters(
    @SerializedName("house")
    var house: ArrayList<House> = ArrayList(),
    @SerializedName("movies")
    var movies: ArrayList<Movie_List> = ArrayList()
)
