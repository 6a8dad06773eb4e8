/*
 * Holds a saved movie or series, with empty string defaults and series false.
 */
package com.zaltevia.cinemapp.model.service.api

/**
 * movieSeries defaults to a fixed marker rather than empty, and like movieT it is non-null.
 */
data class FavoriteMovie (
    var id: String? = "",
    val imdbCode: String? = "",
    val imgmovie: String? = "",
    val movieGenre: String? = "",
    val movieSeries: String = "MOVIEWON",
    val movieT: String = "",
    val movieid: String? = "",
    val series: Boolean = false)
