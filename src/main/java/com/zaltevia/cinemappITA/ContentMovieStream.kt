/*
 * Gson-mapped payload holding a version string and a movie list, both nullable.
 */
package com.zaltevia.cinemappITA

import com.zaltevia.cinemapp.model.service.api.ita.Movie_List
import com.google.gson.annotations.SerializedName

/**
 * movies starts as a new Movie_List() instead of null, but it can still be set to null.
 */
data class ContentMovieStream (
    @SerializedName("version")      var version: String? = null,
    @SerializedName("movies")       var movies: Movie_List? = Movie_List(),
)
