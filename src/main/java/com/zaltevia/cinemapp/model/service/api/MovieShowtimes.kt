/*
 * Holds one movie's id, its details, its showtime list and a singleList string.
 */
package com.zaltevia.cinemapp.model.service.api

data class MovieShowtimes(
    var id : String? = "",
    var movieDetails : Movies? = null,
    var showtimes : List<Showtimes>? = null,
    var singleList : String? = "",
)
