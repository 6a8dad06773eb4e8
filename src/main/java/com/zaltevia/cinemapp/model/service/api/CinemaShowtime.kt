package com.zaltevia.cinemapp.model.service.api

/** One cinema's schedule for a day: its movies, each with its showtimes. */
data class CinemaShowtime(
    var cinema_name: String? = null,
    var cinema_id: String? = null,
    var movies_showtimes: ArrayList<MovieShowtimes> = arrayListOf(),
)
