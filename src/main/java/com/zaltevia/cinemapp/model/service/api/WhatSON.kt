/*
 * Groups parsed showtimes, movies and cinemas with a ContentMovieTheaters object. Each list starts
 * empty and contentMovieTheaters starts as a new instance, so missing keys still leave non-null
 * defaults.
 */
package com.zaltevia.cinemapp.model.service.api

import com.zaltevia.cinemapp.ContentMovieTheaters
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhatSON
(
    @SerializedName("contentMovieTheaters") var contentMovieTheaters: ContentMovieTheaters? = ContentMovieTheaters(),
    @SerializedName("showtimes")            var showtimes: ArrayList<Showtimes> = arrayListOf(),
    @SerializedName("movies")               var movies: ArrayList<Movies>       = arrayListOf(),
    @SerializedName("cinemas")              var cinemas: ArrayList<Cinemas>     = arrayListOf(),
)
