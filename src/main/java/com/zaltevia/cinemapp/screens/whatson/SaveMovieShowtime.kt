/*
 * Turns a showtime into JSON with the view model's gson and passes that string to its store.
 */
package com.zaltevia.cinemapp.screens.whatson

import com.zaltevia.cinemapp.model.service.api.MovieShowtimes

suspend fun WhatsOnViewModel.saveMovieShowtime(movieShowtime: MovieShowtimes) {
    val json = gson.toJson(movieShowtime)
    store.saveMoviShowtime(json)
}
