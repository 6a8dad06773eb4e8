package com.zaltevia.cinemapp.common.composable.model

import com.zaltevia.cinemapp.model.service.api.CinemaShowtime
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.model.service.api.WhatSON

/**
 * Showtimes go into one shared MovieShowtimes whose singleList is reset for each movie before
 * being copied into a new entry.
 */
fun setCinemaShowtime(data: WhatSON?, cinema_id: String,packageName : String = "com.zaltevia.cinemapp"): CinemaShowtime {
    val cinemaShowtime = CinemaShowtime()
    val movieShowtime = MovieShowtimes()

    // Showtimes without a start time are dropped here, so the length check below only sees
    // non-null values.
    data?.showtimes?.filter { it.cinemaId == cinema_id && it.startAt != null }?.let {
        val showtimesByMovie = it.groupBy { showtime -> showtime.movieId }
        var index = 0
        showtimesByMovie.forEach { (movieId, showtimes) ->
            movieShowtime.singleList = ""
            val movie = data.movies.filter { movie -> movie.id == movieId && movie.title != null }
            val list =
                showtimesByMovie[movieId]!!.sortedWith { o1, o2 -> compareValues(o1.startAt, o2.startAt) }

            movieShowtime.showtimes = list
            movieShowtime.showtimes?.forEach {
                // Starts of 10 or more characters are cut to characters 11–15, the hh:mm after the
                // date part; shorter ones are kept whole.
                if(it.startAt?.length!! <10)
                movieShowtime.singleList += it.startAt + " "
            else
                movieShowtime.singleList += (it.startAt?.substring(11, 16)) + " "
            }
            // index only advances on a match, so entry positions stay contiguous when a movie is
            // missing or untitled.
            if (movie.isNotEmpty()) {
                cinemaShowtime.movies_showtimes.add(
                    index, MovieShowtimes(index.toString(), movie[0], list, movieShowtime.singleList)
                )
                index++
            }
        }
    }
    return cinemaShowtime
}
