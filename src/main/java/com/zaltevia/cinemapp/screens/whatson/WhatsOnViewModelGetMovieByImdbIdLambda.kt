/*
 * Looks up a movie by IMDb id through the model's whatsOn service and writes half of its rating
 * into movieData, changing nothing when the id, body or ratings are missing.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.runtime.MutableState

internal suspend fun getMovieByImdbIdLambda(
    imdbId: String?,
    movieData: MutableState<Double>,
    model: WhatsOnViewModel
) {
    // A null id skips the request, so responseMovie stays null and the state is left as is.
    val responseMovie = imdbId?.let { model.whatsOn.getMoviesByImdbIdG(it) }
    if (responseMovie != null) {
        // A TMDB rating, when present, replaces the IMDb one
        val movie = responseMovie.body()?.movies?.firstOrNull()
        if (movie?.ratings?.imdb != null) {
            // Halved before storing: an IMDb value of 7.4 stores 3.7.
            movieData.value = movie?.ratings?.imdb?.value!! / 2
        }
        if (movie?.ratings?.tmdb != null) {
            movieData.value = movie?.ratings?.tmdb?.value!! / 2
        }
    }
}
