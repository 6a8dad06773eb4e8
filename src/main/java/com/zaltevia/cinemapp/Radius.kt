/*
 * Gson parses the theaters and movies JSON arrays into these two lists, each empty when its key is
 * absent.
 */
package com.zaltevia.cinemapp

import com.zaltevia.cinemapp.model.service.api.ita.Movie_List
import com.google.gson.annotations.SerializedName

data class Radius(
    @SerializedName("theaters")
    var theaters: ArrayList<Theaters> = ArrayList(),
    @SerializedName("movies")
    var movies: ArrayList<Movie_List> = ArrayList()
)
